/*
 * Reserves gaps between RecyclerView items and paints them as grid lines for linear, grid and
 * staggered-grid layout managers. getItemOffsets leaves dividerHeight pixels below and
 * dividerWidth pixels to the right of each item, and onDraw fills those gaps with dividerDrawable:
 * horizontal bars in drawHorizontal first, then vertical bars in drawVertical. Both paths skip
 * header and footer items. They ask isRightEdge and isBottomEdge which gaps to leave out, and
 * those answers depend on the layout manager type, its orientation and the span count. Instances
 * are set up through Builder, which changes one decoration and returns it from build().
 */
package com.dortatec.business.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * RecyclerView 分隔的Item Decoration类
 * 默认的分割项是一个宽度10像素，高度20象素的矩形
 *
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

  private boolean bottomDividerDisabled; //下边分隔线去掉
  private boolean rightDividerDisabled;  //右边分隔线去掉
  /**
   * Sizes in pixels: dividerWidth is the gap and bar width to an item's right, and dividerHeight
   * is the gap and bar height below it.
   */
  private int dividerWidth = 10;
  private int dividerHeight = 20;
  /**
   * Number of leading and trailing adapter items that get no offsets and no bars; both start at 0.
   */
  private int headerCount = 0;
  private int footerCount = 0;
  /**
   * Default gray fill for every bar; setDividerColor replaces the whole drawable rather than
   * recoloring it.
   */
  private Drawable dividerDrawable = new ColorDrawable(Color.GRAY);

  DividerItemDecoration() {

  }

  /**
   * 求**Item分布在几个横向  竖向  or 多竖向

   * @param parent 父视图
   * @return  返回值   -1表示父视图的Layout manager 没定义，其它几个值表示分布的横向or竖向个数
   */
  private int getSpanCount2(RecyclerView parent) {
    int spanCount = -1;
    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
    // GridLayoutManager must be tested before LinearLayoutManager because it extends it; in the
    // other order a grid would report 1 span. An unrecognised manager yields -1.
    if (layoutManager instanceof GridLayoutManager) {
      spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
    } else if (layoutManager instanceof LinearLayoutManager) {
      spanCount = 1;
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      spanCount
          = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
    }
    return spanCount;
  }

  public static Builder builder() {
    return new Builder();
  }

  private int getHeaderCount() {
    return headerCount;
  }

  private int getFooterCount() {
    return footerCount;
  }

  private void disableRightDivider() {
    this.rightDividerDisabled = true;
  }

  private void setDividerHeight(int dividerHeight) {
    this.dividerHeight = dividerHeight;
  }

  private void setDividerColor(@ColorInt int dividerColor) {
    this.dividerDrawable = new ColorDrawable(dividerColor);
  }


  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                             RecyclerView.State state) {
    // The base call leaves outRect empty, so header and footer children return with zero offsets.
    super.getItemOffsets(outRect, view, parent, state);
    if (isHeaderOrFooter(parent, view)) {
      return;
    }

    final int itemPosition = parent.getChildAdapterPosition(view);

    int spanCount = getSpanCount2(parent);
    int itemCount = parent.getAdapter().getItemCount();
    final int rightDecoration = dividerWidth;
    final int bottomDecoration = dividerHeight;
    // Example with a vertical LinearLayoutManager and the defaults: isRightEdge is true only for
    // the last item, so every other item gets 20px below it. isBottomEdge is always true there, so
    // no item gets a right offset.
    outRect.bottom = isRightEdge(view, parent, itemPosition, spanCount, itemCount) ? 0
        : bottomDecoration;

    outRect.right = isBottomEdge(view, parent, itemPosition, spanCount, itemCount) ? 0
        : rightDecoration;
  }

  /**
   * 绘制时调用的横向函数
   * @param c            画布
   * @param parent       父视图
   * @param dividerWidth 指定的分割线的宽度
   *
   *  该函数的作用是绘制水平的分隔线
   */
  private void drawHorizontal(Canvas c, RecyclerView parent, int dividerWidth,
                              int dividerHeight) {
    final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
    boolean isStaggeredGridLayoutManagerVertical = false;
    // The flag is set only for a StaggeredGridLayoutManager in HORIZONTAL orientation; it enables
    // the extra bar drawn above children outside span 0.
    if (layoutManager instanceof StaggeredGridLayoutManager) {
      isStaggeredGridLayoutManagerVertical =
          ((StaggeredGridLayoutManager) layoutManager).getOrientation()
              == StaggeredGridLayoutManager.HORIZONTAL;
    }
    int childCount = 0;
    c.save();
    int spanCount = getSpanCount2(parent);
    int itemCount = 0;
    childCount = parent.getChildCount();
    itemCount = parent.getAdapter().getItemCount();
    // When the list clips to its padding, the bars are clipped the same way so they never paint
    // into it; the save before and the restore after keep this clip from reaching later drawing.
    if (parent.getClipToPadding()) {
      c.clipRect(parent.getPaddingLeft(), parent.getPaddingTop(),
          parent.getWidth() - parent.getPaddingRight(),
          parent.getHeight() - parent.getPaddingBottom());
    }
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);
      final int itemPosition = parent.getChildAdapterPosition(child);
      if (isHeaderOrFooter(parent, child)) {
        continue;
      }

      final RecyclerView.LayoutParams params =
          (RecyclerView.LayoutParams) child.getLayoutParams();
      if (isRightEdge(child, parent, itemPosition, spanCount, itemCount)) {
        // do not draw any bottom line
      } else {
        // extra lengthens the bar by dividerWidth so it also covers the square where it meets the
        // vertical gap to the right, unless isBottomEdge is true for this child.
        int extra =
            isBottomEdge(child, parent, itemPosition, spanCount, itemCount) ? 0
                : dividerWidth;
        final int left = child.getLeft() - params.leftMargin; //也可加减上或下的delt值
        final int top = child.getBottom() + params.bottomMargin;
        final int right = child.getRight() + params.rightMargin + extra; //也可加减上或下的delt值
        final int bottom = top + dividerHeight;
        dividerDrawable.setBounds(left, top, right, bottom);
        dividerDrawable.draw(c);
      }

      if (isStaggeredGridLayoutManagerVertical) {
        if (isNotFirstSpan(child, spanCount)) {
          final int left = child.getLeft() - params.leftMargin; //也可加减上或下的delt值
          final int top = child.getTop() + params.topMargin - dividerHeight;
          final int right = child.getRight() + params.rightMargin + dividerWidth;
          final int bottom = top + dividerHeight;
          dividerDrawable.setBounds(left, top, right, bottom);
          dividerDrawable.draw(c);
        }
      }
    }
    c.restore();
  }

  /**
   * With both counts at 0, this matches only children whose adapter position is
   * RecyclerView.NO_POSITION (-1) or at or past itemCount.
   */
  private boolean isHeaderOrFooter(RecyclerView parent, View child) {
    final int itemPosition = parent.getChildAdapterPosition(child);
    final int itemCount = parent.getAdapter().getItemCount();
    return itemPosition < getHeaderCount()
        || itemPosition >= itemCount - getFooterCount();
  }

  /**
   * 绘制时调用的竖向函数
   * @param c            画布
   * @param parent       父视图
   * @param dividerWidth 指定的分割线的宽度
   *
   * 该函数的作用是绘制竖向的分隔线
   */
  private void drawVertical(Canvas c, RecyclerView parent, int dividerWidth,
                            int dividerHeight) {
    final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
    boolean isStaggeredGridLayoutManagerVertical = false;
    if (layoutManager instanceof StaggeredGridLayoutManager) {
      isStaggeredGridLayoutManagerVertical =
          ((StaggeredGridLayoutManager) layoutManager).getOrientation()
              == StaggeredGridLayoutManager.VERTICAL;
    }
    c.save();
    if (parent.getClipToPadding()) {
      c.clipRect(parent.getPaddingLeft(), parent.getPaddingTop(),
          parent.getWidth() - parent.getPaddingRight(),
          parent.getHeight() - parent.getPaddingBottom());
    }
    int spanCount = getSpanCount2(parent);
    int itemCount = 0;
    int childCount = parent.getChildCount();
    itemCount = parent.getAdapter().getItemCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);
      final int itemPosition = parent.getChildAdapterPosition(child);
      if (isHeaderOrFooter(parent, child)) {
        continue;
      }

      final RecyclerView.LayoutParams params =
          (RecyclerView.LayoutParams) child.getLayoutParams();
      if (isBottomEdge(child, parent, itemPosition, spanCount, itemCount)) {
        // do not draw right line
      } else {
        // 右边缘的项不向下延伸，之后的项也沿用
        if (isRightEdge(child, parent, itemPosition, spanCount, itemCount)) {
          // dividerHeight is this method's parameter, so setting it to zero lasts only for the
          // rest of this pass; the field and the next onDraw keep the configured height.
          dividerHeight = 0;
        }
        final int left = child.getRight() + params.rightMargin;
        final int top = child.getTop() - params.topMargin;
        final int right = left + dividerWidth;
        // The bar runs from the child's top down past its bottom margin by dividerHeight, so it
        // also crosses the horizontal gap below.
        final int bottom = child.getBottom() + params.bottomMargin + dividerHeight;
        dividerDrawable.setBounds(left, top, right, bottom);
        dividerDrawable.draw(c);
      }
      if (isStaggeredGridLayoutManagerVertical) {
        if (isNotFirstSpan(child, spanCount)) {
          // In a vertical staggered grid, a child outside span 0 also gets a bar dividerWidth wide
          // immediately to its left.
          final int left = child.getLeft() + params.leftMargin - dividerWidth; //也可加减上或下的delt值
          final int top = child.getTop() - params.topMargin;
          final int right = left + dividerWidth;
          final int bottom = child.getBottom() + params.bottomMargin + dividerHeight;
          dividerDrawable.setBounds(left, top, right, bottom);
          dividerDrawable.draw(c);
        }
      }
    }

    c.restore();
  }

  private boolean isBottomEdge(View view, RecyclerView parent,
                               int itemPosition,
                               int spanCount, int itemCount) {
    // When disabled, no child counts as an edge here, so every gap this check would otherwise
    // suppress is kept.
    if (bottomDividerDisabled) {
      return false;
    }
    RecyclerView.LayoutManager layoutManager
        = parent.getLayoutManager();
    if (layoutManager instanceof GridLayoutManager) {
      // Positions and counts are made relative to the first non-header item, so the modulo
      // arithmetic starts at 0.
      itemPosition = itemPosition - getHeaderCount();
      itemCount = itemCount - (getHeaderCount() + getFooterCount());
      int gridLayoutOrientation =
          ((GridLayoutManager) layoutManager).getOrientation();
      if (gridLayoutOrientation == GridLayoutManager.VERTICAL) {
        // Vertical grid: true for the last column. Example with spanCount 3: positions 2, 5 and 8
        // match.
        return (itemPosition + 1) % spanCount == 0;
      } else {
        // Horizontal grid: true for the items in the last span group. Example with spanCount 3: 7
        // items leave remainder 1, so only position 6 matches; 6 items leave 0, so positions 3 to
        // 5 match.
        int rowCount = itemCount % spanCount;
        if (rowCount == 0) {
          return itemPosition >= itemCount - spanCount;
        } else {
          return itemPosition >= itemCount - rowCount;
        }
      }
    } else if (layoutManager instanceof LinearLayoutManager) {
      final int orientation =
          ((LinearLayoutManager) layoutManager).getOrientation();
      if (orientation == OrientationHelper.VERTICAL) {
        // In a vertical list every item is an edge here, so none gets a right offset.
        return true;
      } else {
        // Only the last item before the footers matches; in this branch the position is not
        // shifted by the header count.
        return itemPosition
            == itemCount - getFooterCount() - 1;
      }
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      StaggeredGridLayoutManager.LayoutParams params
          = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
      int staggeredGridOrientation =
          ((StaggeredGridLayoutManager) layoutManager).getOrientation();
      if (staggeredGridOrientation == StaggeredGridLayoutManager.VERTICAL) {
        // Uses the child's span index rather than its adapter position, because a staggered layout
        // does not place items into spans by position.
        return (params.getSpanIndex() + 1) % spanCount == 0;
      } else {
        return false;
      }
    }
    return false;
  }

  private boolean isRightEdge(View view, RecyclerView parent,
                              int itemPosition,
                              int spanCount, int itemCount) {
    if (rightDividerDisabled) {
      return false;
    }
    RecyclerView.LayoutManager layoutManager
        = parent.getLayoutManager();
    if (layoutManager instanceof GridLayoutManager) {
      itemPosition = itemPosition - getHeaderCount();
      itemCount = itemCount - (getHeaderCount() + getFooterCount());
      int gridLayoutOrientation =
          ((GridLayoutManager) layoutManager).getOrientation();
      if (gridLayoutOrientation == GridLayoutManager.VERTICAL) {
        // Vertical grid: true for the last row. Example with spanCount 4 and 10 items: remainder
        // 2, so positions 8 and 9 match.
        int rowCount = itemCount % spanCount;
        if (rowCount == 0) {
          return itemPosition >= itemCount - spanCount;
        } else {
          return itemPosition >= itemCount - rowCount;
        }
      } else {
        return (itemPosition + 1) % spanCount == 0;
      }
    } else if (layoutManager instanceof LinearLayoutManager) {
      final int orientation =
          ((LinearLayoutManager) layoutManager).getOrientation();
      if (orientation == OrientationHelper.VERTICAL) {
        // Vertical list: only the last item before the footers matches, so it alone gets no bottom
        // offset.
        return itemPosition == itemCount - getFooterCount() - 1;
      } else {
        return true;
      }
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      StaggeredGridLayoutManager.LayoutParams params
          = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
      int staggeredGridOrientation =
          ((StaggeredGridLayoutManager) layoutManager).getOrientation();
      if (staggeredGridOrientation == StaggeredGridLayoutManager.VERTICAL) {
        return false;
      } else {
        return (params.getSpanIndex() + 1) % spanCount == 0;
      }
    }
    return false;
  }

  private boolean isNotFirstSpan(View view, int spanCount) {
    // True when the child's staggered span index is not 0. The cast needs a
    // StaggeredGridLayoutManager, and both callers check for one before calling.
    return (((StaggeredGridLayoutManager.LayoutParams) (view
        .getLayoutParams())).getSpanIndex() != 0);
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    // Horizontal bars are painted first, then vertical ones; because this runs in onDraw, the
    // items are drawn on top of both.
    drawHorizontal(c, parent, dividerWidth, dividerHeight);
    drawVertical(c, parent, dividerWidth, dividerHeight);
  }


  /**
   * Builder wraps a single decoration, and build() returns that same instance every time, so
   * setters called after build() still change it.
   */
  public static class Builder {
    private final DividerItemDecoration decoration;

    Builder() {
      decoration = new DividerItemDecoration();
    }

    public Builder disableRightDivider() {
      decoration.disableRightDivider();
      return this;
    }

    public Builder setDividerHeight(int dividerHeight) {
      decoration.setDividerHeight(dividerHeight);
      return this;
    }

    public Builder setDividerColor(@ColorInt int dividerColor) {
      decoration.setDividerColor(dividerColor);
      return this;
    }

    public DividerItemDecoration build() {
      return decoration;
    }
  }
}
