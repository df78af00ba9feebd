/*
 * Converts one parsed teacher filter group into a FilterGroupItem for the filter UI. Each Value
 * becomes a child item with the value as its index and the name as its text, and the child whose
 * value equals checked is marked selected.
 */
package refactor.business.main.teacher;

import com.elberel.funchat.tabteacher.filter.FilterChildItem;
import com.elberel.funchat.tabteacher.filter.FilterGroupItem;

import java.util.List;

import refactor.common.base.FZBean;

public class FZTeacherFilter implements FZBean{

    public String key;
    public String name;
    public String checked;

    List<Value> list;

    public FilterGroupItem getOldFilter() {
        FilterGroupItem filter = new FilterGroupItem();
        filter.groupName = name;
        filter.key = key;

        for (Value value : list) {
            FilterChildItem item = new FilterChildItem();
            // A null value is never selected, even when checked is also null.
            if (value.value != null && value.value.equals(checked))
                item.isSelected = true;

            item.index = value.value;
            item.text = value.name;
            filter.childList.add(item);
        }
        return filter;
    }

    public class Value implements FZBean{
        public String name;
        public String value;
    }
}
