package refactor.service.net;

import java.io.Serializable;

import refactor.common.base.FZBean;

/**
 * Function: 示例携带 page 字段的 Data T ， 使用嵌套
 * 格式参考： user/ranking_list
 */
public class FZPageDateOther<T> implements Serializable, FZBean {
    /**
     * Same paging fields, but data is one object, as in the ranking list.
     */
    public int page, pages, page_size, total;
    public T data;
}
