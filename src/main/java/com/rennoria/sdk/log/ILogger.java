package com.rennoria.sdk.log;

/**
 * The logger instance type the SDK's classes hold. Messages take String.format arguments; a
 * Throwable as the last argument is logged with its stack trace.
 */
public interface ILogger {

    /**
     * Passed as the first argument, it asks for the remaining arguments to be written as JSON.
     */
    enum Format {
        /**
         * Logger drops this marker and turns each remaining argument into JSON with Gson before
         * formatting.
         */
        JSON
    }

    void debug(String msg, Object... args);

    void info(String msg, Object... args);

    void warn(String msg, Object... args);

    void error(String msg, Object... args);

    /**
     * errorMessage and logMessage pass no arguments, so msg is written unformatted.
     */
    void errorMessage(String msg);

    void errorFormat(String msg, Object... args);

    void log(String msg, Object... args);

    void logMessage(String msg);

    void logException(String msg, Throwable t);
}
