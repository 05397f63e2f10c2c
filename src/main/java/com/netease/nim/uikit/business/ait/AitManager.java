package com.netease.nim.uikit.business.ait; public class AitManager {}
