package com.rennoria.sdk.agent.engine.external;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the class the build's class rewriter stamped: its version, and whether the build is a
 * HarmonyOS package.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ClassRewriter {
    /**
     * Runtime retention lets the stamp be read by reflection while the app runs.
     */
    String version();

    /**
     * False unless the rewriter stamped the class for a HarmonyOS package.
     */
    boolean isHap() default false;
}
