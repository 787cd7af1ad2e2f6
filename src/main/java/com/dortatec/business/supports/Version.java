/*
 * Parses app version names of up to four dot-separated numbers into comparable fields. parse fills
 * missing parts with 0 and keeps the raw text in name. isOlderThan compares the numbers field by
 * field, while equals also requires the same name.
 */
package com.dortatec.business.supports;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用版本号
 *
 */
public class Version {

    /**
     * A match requires a leading digit: "2.5-beta" gives 2, 5, 0, 0, and "1.2.3.4.5" gives 1, 2,
     * 3, 4 because the trailing ".5" falls into .*; a name like "v1.2" does not match.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+)(?:\\.(\\d+)(?:\\.(\\d+)(?:\\.(\\d+))?)?)?.*");

    public final int major;
    public final int minor;
    public final int revision;
    public final int build;
    public final String name;

    public Version(int major, int minor, int revision, int build, String origin) {
        this.major = major;
        this.minor = minor;
        this.revision = revision;
        this.build = build;
        this.name = origin;
    }

    public static Version parse(String versionName) {
        if (versionName == null) {
            return null;
        }

        final Matcher m = VERSION_PATTERN.matcher(versionName);
        if (m.matches()) {
            String str;
            int major, minor, revision, build;
            str = m.group(1);
            // Group 1 is always present after a match, while groups 2 to 4 are null when absent. A
            // digit run beyond the int range makes parseInt throw NumberFormatException.
            major = (str == null) ? 0 : Integer.parseInt(str);
            str = m.group(2);
            minor = (str == null) ? 0 : Integer.parseInt(str);
            str = m.group(3);
            revision = (str == null) ? 0 : Integer.parseInt(str);
            str = m.group(4);
            build = (str == null) ? 0 : Integer.parseInt(str);
            return new Version(major, minor, revision, build, versionName);
        }

        return null;
    }

    /**
     * Compares lexicographically on major, minor, revision and build: 1.10.0 is not older than
     * 1.9.5, because 10 > 9 decides before revision is reached. Equal versions and a null other
     * both give false.
     */
    public boolean isOlderThan(Version other) {
        if (other == null) {
            return false;
        }

        if (this.major < other.major) {
            return true;
        } else if (this.major == other.major) {
            if (this.minor < other.minor) {
                return true;
            } else if (this.minor == other.minor) {
                if (this.revision < other.revision) {
                    return true;
                } else if (this.revision == other.revision) {
                    if (this.build < other.build) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Version version = (Version) o;

        if (major != version.major) return false;
        if (minor != version.minor) return false;
        if (revision != version.revision) return false;
        if (build != version.build) return false;
        // The name is compared too, so "1.2" and "1.2.0" have equal numbers yet are not equal.
        return name != null ? name.equals(version.name) : version.name == null;

    }

    @Override
    public String toString() {
        return "Version{" +
                "major=" + major +
                ", minor=" + minor +
                ", revision=" + revision +
                ", name='" + name + '\'' +
                '}';
    }
}
