// Stand-in for the mediation SDK's logger: one line a call, with the calling method, to standard output.
package com.ironsource.mediationsdk.logger;

public enum IronLog {
    INTERNAL, ADAPTER_API;

    public void verbose(String message) {
        print("verbose", message);
    }

    public void error(String message) {
        print("error", message);
    }

    private void print(String level, String message) {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        System.out.println(name() + " " + level + " " + caller.getMethodName() + ": " + message);
    }
}
