/*
 * A status and title pair for one progress step, both initially null.
 */
package com.weldania.x7market.component_base.bean.newselectbean;

public class AppointProgressBean {

    public String status;
    public String title;
}
