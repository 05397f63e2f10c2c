/*
 * Holds the compile-time constant that selects the active server stage.
 */
package com.netease.nimlib.config;

final class CurrentStage {
    // 当前使用的服务器环境
    static final ServerEnvironment.Stage currentStage = ServerEnvironment.Stage.REL;
}
