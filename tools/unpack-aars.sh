#!/usr/bin/env bash
# Puts the AARs that Maven resolved on the class path and makes R with Debian's aapt.
# Maven lists the AARs (target/aars-runtime.txt, target/aars-test.txt); each one is unpacked
# into target/aars/groupId.artifactId, its jars go into target/classes (test-only ones into
# target/test-classes), and aapt links src/main/res with the AARs' res.
set -euo pipefail
target=$1
repo=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

name_of() { # groupId.artifactId from a path in the local repository
  local dir; dir=$(dirname "$(dirname "$1")")
  local artifact; artifact=$(basename "$dir")
  local group; group=$(dirname "$dir"); group=${group#"$repo/"}
  echo "${group//\//.}.$artifact"
}

unpack() { # aar, classes folder
  local name; name=$(name_of "$1")
  local dir="$target/aars/$name"
  if [ ! -f "$dir/.done" ] || [ "$1" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
    done
    touch "$dir/.done"
  fi
  echo "$dir"
}

runtime=$(tr ':' '\n' < "$target/aars-runtime.txt")
res_args=()
packages=()
for aar in $runtime; do
  dir=$(unpack "$aar" "$target/classes")
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done
for aar in $(tr ':' '\n' < "$target/aars-test.txt"); do
  case " $runtime " in *" $aar "*) continue ;; esac
  unpack "$aar" "$target/test-classes" > /dev/null
done

# Library packages whose R the code imports.
packages+=(com.github.lanvetix.fast com.github.lanvetix.next com.drarivel.upgrade)
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" "${assets[@]}" \
  -J "$target/generated-sources/r" \
  --output-text-symbols "$target" \
  -F "$target/app-resources.ap_"
