/*
 * Holds one expression category: its image and the expressions in it, with the list null until
 * set.
 */
package com.weldania.x7market.component_base.bean.im;

import java.util.List;

public class X7FaceListBean {
    public String category_image;
    public List<X7FaceInfoBean> expression;
}
