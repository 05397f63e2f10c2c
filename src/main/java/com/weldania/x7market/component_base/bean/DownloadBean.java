package com.weldania.x7market.component_base.bean;

/**
 * A game download handed between the download component and its listeners.
 */
public class DownloadBean {
}
