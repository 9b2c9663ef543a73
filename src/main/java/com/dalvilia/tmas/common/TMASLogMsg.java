/*
 * Wraps android.util.Log with a process-wide on/off threshold and marks every message with the
 * caller's file, line and method. Each of the five levels has three overloads: a message with the
 * class's default tag, a message with a given tag, and a given tag plus a Throwable. Each returns
 * early when its level is below logLevel, then builds the prefix from a stack trace taken inside
 * that same method.
 */
package com.dalvilia.tmas.common;

import android.util.Log;

public final class TMASLogMsg 
{
	/**
	 * Starts at VERBOSE, so every level logs until switched off.
	 */
	private static int logLevel = Log.VERBOSE;
	
	public static void switchLogONOFF(boolean onoff)
	{
		if( onoff == true )
		{
			logLevel = Log.VERBOSE;
		}
		else
		{
			// 999 is above every Log level constant (ERROR is 6, ASSERT 7), so every call returns
			// early.
			logLevel = 999;
		}
	}
	
	/**
	 * Same effect as switchLogONOFF(false); only switchLogONOFF(true) restores output, and always
	 * to VERBOSE.
	 */
	public static void NoLog()
	{
		logLevel = 999;
	}
	
    // 로그 출력
    public static void v( String message )
    {
    	// With logLevel 999, 2 < 999 and the call returns; with VERBOSE, 2 < 2 is false and the
    	// message is written.
    	if (Log.VERBOSE < logLevel)
            return;
    	
         // The Throwable is created here so that element 1 of its trace is this method's caller;
         // creating it one call deeper would shift that index.
         Log.v("Dalvilia", buildCallerPrefix(message, new Throwable().getStackTrace()));
    }
    
    // 로그 출력
    public static void v( String tag, String message )
    {
    	if (Log.VERBOSE < logLevel)
            return;
    	
         Log.v(tag, buildCallerPrefix(message, new Throwable().getStackTrace()));
    }
        
    // 로그 출력
    public static void v( String tag, String message,  Throwable tr )
    {
    	if (Log.VERBOSE < logLevel)
            return;
    	
    	 Log.v(tag, buildCallerPrefix(message, new Throwable().getStackTrace()), tr);
    }
    
    
    
    // 로그 출력
    public static void d( String message )
    {
    	// logLevel is only ever VERBOSE or 999, so in practice each level is simply on or off.
    	if (Log.DEBUG < logLevel)
            return;
    	
         Log.d("Dalvilia", buildCallerPrefix(message, new Throwable().getStackTrace()));
    }
    
    // 로그 출력
    public static void d( String tag, String message )
    {
    	if (Log.DEBUG < logLevel)
            return;
    	
         Log.d(tag, buildCallerPrefix(message, new Throwable().getStackTrace()));
    }
        
    // 로그 출력
    public static void d( String tag, String message,  Throwable tr )
    {
    	if (Log.DEBUG < logLevel)
            return;
    	
        // The passed Throwable is only logged; the prefix still comes from the one made here.
        Log.d(tag, buildCallerPrefix(message, new Throwable().getStackTrace()), tr);
    }
    
    
    
    
    // 로그 출력
    public static void i( String message )
    {
    	if (Log.INFO < logLevel)
            return;
    	
         Log.i("Dalvilia", buildCallerPrefix(message, new Throwable().getStackTrace()));
    }
    
    // 로그 출력
    public static void i( String tag, String message )
    {
    	if (Log.INFO < logLevel)
            return;
    	
         Log.i(tag, buildCallerPrefix(message, new Throwable().getStackTrace()));
    }
        
    // 로그 출력
    public static void i( String tag, String message,  Throwable tr )
    {
    	if (Log.INFO < logLevel)
            return;
    	
        Log.i(tag, buildCallerPrefix(message, new Throwable().getStackTrace()), tr);
    }
    
    
    
    
    // 로그 출력
    public static void w( String message )
    {
    	if (Log.WARN < logLevel)
            return;
    	
         Log.w("Dalvilia", buildCallerPrefix(message, new Throwable().getStackTrace()));
    }
    
    // 로그 출력
    public static void w( String tag, String message )
    {
    	if (Log.WARN < logLevel)
            return;
    	
        Log.w(tag, buildCallerPrefix(message, new Throwable().getStackTrace()));
    }
        
    // 로그 출력
    public static void w( String tag, String message,  Throwable tr )
    {
    	if (Log.WARN < logLevel)
            return;
    	
        Log.w(tag, buildCallerPrefix(message, new Throwable().getStackTrace()), tr);
    }
    
    
    // 로그 출력
    public static void e( String message )
    {
    	if (Log.ERROR < logLevel)
            return;
    	
         Log.e("Dalvilia", buildCallerPrefix(message, new Throwable().getStackTrace()));
    }
    
    // 로그 출력
    public static void e( String tag, String message )
    {
    	if (Log.ERROR < logLevel)
            return;
    	
         Log.e(tag, buildCallerPrefix(message, new Throwable().getStackTrace()));
    }
        
    // 로그 출력
    public static void e( String tag, String message,  Throwable tr )
    {
    	if (Log.ERROR < logLevel)
            return;
    	
        Log.e(tag, buildCallerPrefix(message, new Throwable().getStackTrace()), tr);
    }
    
    
	// 몇번째 라인에서 로그가 발생하는지 체크할 때 사용.
	private static String buildCallerPrefix(String message, StackTraceElement[] stackTraceElements) {
		 // Needs a trace with at least two elements; output looks like "[Foo.java:42][bar()]", a
		 // newline, then " #[message]#".
		 StringBuilder sb = new StringBuilder("[");
		 return sb.append(stackTraceElements[1].getFileName())
			      .append(":" )
			      .append(stackTraceElements[1].getLineNumber())
			      .append("]" )
			      .append("[")
			      .append(stackTraceElements[1].getMethodName())
			      .append("()]")
			      .append("\n #[")
			      .append(message)
			      .append("]#")
			      .toString();
		
	}
    
    
}
