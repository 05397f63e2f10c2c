/*
 * Converts Simplified Chinese text to Traditional Chinese, but only when the running app's package
 * name equals one fixed value. Text passes through unchanged for a Simplified Chinese system
 * locale, when no converter is registered, or when conversion throws.
 */
package com.netease.nim.uikit.x7.util.language;

import com.weldania.base.manager.ConverterManager;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.TraditionalConverter;
import com.weldania.x7market.component_base.utils.LocaleUtils;

import java.util.Locale;

public class LanguageTransformUtil {


    /**
     * 简体转换成繁体
     */
    public static String SimplifiedToTraditional(String content){
        if(StringUtils.isNotEmpty(content)&& "com.weldania.x7market.internation1".equals(AppContextHolder.getContext().getPackageName())){
            try {
                // 获取当前语言环境
                Locale mSysCurrentLocale = LocaleUtils.resolveSystemLocale(AppContextHolder.getContext());
                // 简中
                if(Locale.CHINA.equals(mSysCurrentLocale)){
                    return content;
                }else{
                    TraditionalConverter converter = ConverterManager.getInstance().getConverter();
                    // With no converter available from ConverterManager, the original text is
                    // returned as is.
                    if(converter==null){
                        return content;
                    }
                    return converter.convert(content);
                }
            }catch (Exception e){
                // After logging, control falls through to return the unconverted content.
                LogUtils.e("LanguageTransformUtil 简体转成繁体出错:" + LogUtils.getErrorMessage(e));
            }
        }

        return content;
    }

}
