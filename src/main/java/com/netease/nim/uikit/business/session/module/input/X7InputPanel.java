package com.netease.nim.uikit.business.session.module.input; public class X7InputPanel {}
