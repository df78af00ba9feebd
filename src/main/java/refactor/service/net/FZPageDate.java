package refactor.service.net;

import java.io.Serializable;
import java.util.List;

import refactor.common.base.FZBean;

/**
 * Function: 示例携带 page 字段的 Data T ， 使用嵌套结构
 */
public class FZPageDate<T> implements FZBean, Serializable {
    /**
     * Paging fields sit beside a list payload. FZPageDateOther holds a single object instead.
     */
    public int page, pages, page_size, total;
    public List<T> data;
}
