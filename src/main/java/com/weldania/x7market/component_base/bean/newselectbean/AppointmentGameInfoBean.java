/*
 * Serializable holder for appointment text fields and a list of AppointProgressBean steps;
 * isAppointment is a string, not a boolean.
 */
package com.weldania.x7market.component_base.bean.newselectbean;

import java.io.Serializable;
import java.util.List;

public class AppointmentGameInfoBean implements Serializable {

    public String title;
    public String onlineStr;
    public String onlineStyleType;
    public List<AppointProgressBean> progress;
    public String isAppointment;
}
