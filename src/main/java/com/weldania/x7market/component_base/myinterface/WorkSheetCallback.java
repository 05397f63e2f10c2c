/*
 * Callback that receives a List of WorkSheetBean items through onLoaded.
 */
package com.weldania.x7market.component_base.myinterface;

import com.weldania.x7market.component_base.bean.WorkSheetBean;

import java.util.List;

public interface WorkSheetCallback {

    void onLoaded(List<WorkSheetBean> list);
}
