/* Stand-in for the HomeSDK's native library megjb: empty, so that System.loadLibrary("megjb")
 * finds a library. The HomeSDK stand-in in stubs/java does the SDK's work in Java. */
