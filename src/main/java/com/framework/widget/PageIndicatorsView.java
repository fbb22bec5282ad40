/*
 * Shows a row of page-indicator items, each one a PageItemLayout, with the item count, selected
 * index, multi-select flag and background read from styled attributes when it is built. Changing
 * the count adds or removes items at the end, and each new item gets the current background. In
 * single-select mode one item is marked selected and can show its 1-based page number. Switching
 * modes clears every selection.
 */
package com.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.ivms8720.R;

import java.util.ArrayList;
import java.util.List;

public class PageIndicatorsView extends LinearLayout
{

    private boolean       multiSelectable;
    // 页标图片资源ID
    private int           itemDrawableRes  = -1;
    private Drawable      itemDrawable     = null;
    // 当前被选中的项索引
    private int           selectIndex      = -1;
    private boolean showPageNumber = false;
    // 当前页标包含的所有子项对象
    private List<PageItemLayout> pageItems    = new ArrayList<PageItemLayout>();

    public PageIndicatorsView(Context context)
    {
        this(context, null);
    }

    public PageIndicatorsView(Context context, AttributeSet attrs)
    {
        // The one-argument path passes null attrs, so only the style's values apply.
        this(new ContextThemeWrapper(context, R.style.pageindicators_style),
                attrs, R.style.pageindicators_style);
    }

    public PageIndicatorsView(Context context, AttributeSet attrs,
            int defStyle)
    {
        // defStyle is not passed to the superclass; it is only used for the attribute lookup
        // below.
        super(context, attrs);

        int rawSelectIndex = 0, rawCount = 0;
        Drawable rawDrawable = null;
        boolean rawIsMultiSelectable;

        // apply custom style
        context.getTheme().applyStyle(R.style.pageindicators_style, true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.PageIndicator, defStyle, 0);

        // Attributes are read by position in R.styleable.PageIndicator, and each has a default for
        // when it is unset.
        rawSelectIndex = typedArray.getInteger(0, 0);
        rawIsMultiSelectable = typedArray.getBoolean(2, false);
        rawCount = typedArray.getInteger(1, 0);
        rawDrawable = typedArray.getDrawable(3);
        // The TypedArray is recycled only after every value has been read.
        typedArray.recycle();

        // Kept so that items created later by setItemCount get it.
        setItemDrawable(rawDrawable);
        setItemCount(rawCount);
        setSelectIndex(rawSelectIndex);
        // Must come after setSelectIndex, which throws in multi-select mode.
        setMultiSelectable(rawIsMultiSelectable);
    }

    /*
     *  将页标图片资源ID设置到所有子项 
     */
    public void setItemDrawable(int res)
    {
        // Existing items are updated now; items created later pick up the stored id in
        // createPageItem.
        itemDrawableRes = res;

        for (PageItemLayout pItem : pageItems)
        {
            RelativeLayout layout = (RelativeLayout) pItem
                    .findViewById(R.id.liveview_pageindicator_item_layout);
            layout.setBackgroundResource(res);
        }
    }

    /*
     *  将页标图片赋值到所有子项
     */
    @SuppressWarnings("deprecation")
    private void setItemDrawable(Drawable drawable)
    {
        itemDrawable = drawable;
        for (PageItemLayout pItem : pageItems)
        {
            RelativeLayout layout = (RelativeLayout) pItem
                    .findViewById(R.id.liveview_pageindicator_item_layout);
            layout.setBackgroundDrawable(drawable);
        }
    }

    /*
     *  是否支持多选 
     */
    public void setMultiSelectable(boolean multiSelectable)
    {
        // Nothing happens when the mode is unchanged; a real change clears every item's selected
        // state and resets selectIndex to -1.
        if (this.multiSelectable != multiSelectable)
        {
            for (PageItemLayout pItem : pageItems)
            {
                pItem.setSelected(false);
            }
            selectIndex = -1;

            this.multiSelectable = multiSelectable;
        }
    }

    public int getTotalPage()
    {
        return pageItems.size();
    }

    /*
     *  用于生成所有子项，其数量代表总共的窗格数
     */
    public void setItemCount(int count)
            throws IllegalArgumentException
    {
        // A count of zero is valid and removes every item.
        if (count < 0)
        {
            throw new IllegalArgumentException(
                    "count cannot be smaller than zero");
        }

        // For example, with 3 items, a count of 5 gives diff 2 and adds two items; a count of 1
        // gives diff -2, and the loop runs for i = -1 and -2, removing the last two.
        int diff = count - pageItems.size();

        if (diff > 0)
        { // add items
            for (int i = 0; i < diff; i++)
            {
                PageItemLayout pItem = createPageItem();
                pageItems.add(pItem);
                addView(pItem);
            }
        }
        else if (diff < 0)
        { // remove items from the end
            for (int i = -1; i >= diff; i--)
            {
                PageItemLayout pItem = pageItems.get(pageItems.size() - 1);
                pageItems.remove(pageItems.size() - 1);
                this.removeView(pItem);
            }
        }
    }

    /*
     *  只能在单选模式下使用，用于获取当前选中项的索引
     */
    public int getSelectIndex()
    {
        // -1 when no item is selected.
        return selectIndex;
    }

    /*
     *  用于设置当前选中项，只用于单选模式
     */
    public void setSelectIndex(int index)
            throws IllegalStateException
    {

        if (multiSelectable)
        {
            throw new IllegalStateException(
                    "cannot get select index under multi-select mode");
        }

        int itemCount = pageItems.size();
        // An out-of-range index clears the selection instead of throwing.
        if (index < 0 || index >= itemCount)
        {
            index = -1;
        }

        // Every item is deselected and its number hidden before the new item is marked.
        for (PageItemLayout pItem : pageItems)
        {
            pItem.setSelected(false);

            TextView textView = (TextView) pItem.findViewById(R.id
                    .liveview_pageindicator_item_text);
            textView.setVisibility(View.GONE);
        }

        if (index >= 0)
        {
            PageItemLayout selectItem = pageItems.get(index);
            selectItem.setSelected(true);
            // 设置当前选中项上是否显示数字
            if (isShowPageNumber())
            {
                TextView text = (TextView) selectItem
                        .findViewById(R.id.liveview_pageindicator_item_text);
                text.setVisibility(View.VISIBLE);
                // The displayed number is 1-based: index 2 shows "3". A change to showPageNumber
                // only takes effect on the next call here.
                text.setText((index + 1) + "");
            }

        }

        this.selectIndex = index;
    }

    /*
     *  生成子项 
     */
    private PageItemLayout createPageItem()
    {
        PageItemLayout pageItem = new PageItemLayout(super.getContext());
        RelativeLayout layout =
                (RelativeLayout) pageItem.findViewById(R.id.liveview_pageindicator_item_layout);

        if (-1 != itemDrawableRes)
        {
            layout.setBackgroundResource(itemDrawableRes);
        }
        else if (itemDrawable != null)
        {
            // A new Drawable from the constant state gives each item its own instance instead of
            // several views sharing one drawable's bounds and callback. When no constant state
            // exists, the shared instance is used.
            Drawable.ConstantState state = itemDrawable.getConstantState();
            layout.setBackgroundDrawable(state != null ? state.newDrawable() : itemDrawable);
        }

        return pageItem;
    }

    public void setIsShowPageNumber(boolean isShow)
    {
        this.showPageNumber = isShow;
    }

    public boolean isShowPageNumber()
    {
        return showPageNumber;
    }

}
