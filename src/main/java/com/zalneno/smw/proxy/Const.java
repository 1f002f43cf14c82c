package com.zalneno.smw.proxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @description: 代理层常量
 */
public class Const {

    /**
     * Marks an int that holds an error code: 702 (agent missing), 0 (transport failure, the HTTP
     * status otherwise), 999999 (rtnCode other than "000000") or a numeric rtnCode.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
    public @interface ErrorCode {
    }
}
