package com.example.invoice;

/**
 * 自动生成的配置类。请不要手动修改这个。
 */

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
