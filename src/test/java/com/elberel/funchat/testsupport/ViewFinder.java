package com.elberel.funchat.testsupport;

import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.view.xlistview.XListView;
import com.zhl.commonadapter.CommonRecyclerAdapter;

import refactor.common.baseUi.refreshView.FZRefreshListener;
import refactor.common.baseUi.refreshView.FZSwipeRefreshRecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Finds views in a screen's tree the way a person sees them: lists, their rows, texts. */
public final class ViewFinder {

    private ViewFinder() {
    }

    /** The first view of the type in the tree (depth first), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The items of the first shown list of the tree (headers and footers left out). */
    public static List<Object> items(View root) {
        RecyclerView list = find(root, RecyclerView.class);
        assertNotNull("no list shown", list);
        return itemsOf(list);
    }

    private static List<Object> itemsOf(RecyclerView list) {
        List<Object> items = new ArrayList<Object>();
        CommonRecyclerAdapter<?> adapter = (CommonRecyclerAdapter<?>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) != null) {
                items.add(adapter.getItem(i));
            }
        }
        return items;
    }

    /** Lays the list out tall enough and taps the row at the adapter position. */
    public static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        holder.itemView.performClick();
    }

    /**
     * Asks the list's screen for its next page as the list does when a finger drags its last row
     * into sight (the drag itself needs animation frames that a test does not run).
     */
    public static void loadMore(RecyclerView list) {
        View view = list;
        while (!(view instanceof FZSwipeRefreshRecyclerView)) {
            view = (View) view.getParent();
        }
        try {
            Field listener = FZSwipeRefreshRecyclerView.class.getDeclaredField("mRefreshListener");
            listener.setAccessible(true);
            ((FZRefreshListener) listener.get(view)).onLoadMore();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the "load more" footer of an XListView. */
    public static void loadMore(XListView list) {
        ((View) field(XListView.class, "mFooterView", list)).performClick();
    }

    /** Pulls an XListView down to refresh, as its pull gesture ends. */
    public static void refresh(XListView list) {
        ((XListView.IXListViewListener) field(XListView.class, "mListViewListener", list)).onRefresh(0);
    }

    private static Object field(Class<?> type, String name, Object of) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(of);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown text view whose text is exactly the text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
