// Stand-in for Google Play services Analytics' StandardExceptionParser (play-services-analytics),
// which can't be had here. Describes an exception as "Name (@Class:method:line) {thread}".
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

	public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
	}

	public String getDescription(String threadName, Throwable t) {
		StringBuilder sb = new StringBuilder(t.getClass().getSimpleName());
		StackTraceElement[] trace = t.getStackTrace();
		if (trace.length > 0) {
			StackTraceElement e = trace[0];
			String cls = e.getClassName();
			sb.append(" (@").append(cls.substring(cls.lastIndexOf('.') + 1)).append(':')
					.append(e.getMethodName()).append(':').append(e.getLineNumber()).append(')');
		}
		if (threadName != null) {
			sb.append(" {").append(threadName).append('}');
		}
		return sb.toString();
	}
}
