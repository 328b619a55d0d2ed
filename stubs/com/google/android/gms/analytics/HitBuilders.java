// Stand-in for Google Play services Analytics' HitBuilders (play-services-analytics), which can't
// be had here. Each build() gives the hit's fields, keyed by Measurement Protocol parameter.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	static class HitBuilder {
		private final Map<String, String> mFields = new HashMap<String, String>();

		HitBuilder(String hitType) {
			mFields.put("&t", hitType);
		}

		/**
		 * Unlike play-services-analytics, where HitBuilder.set is public and returns the builder
		 * for chaining, this set is package-private and returns nothing.
		 */
		void set(String name, String value) {
			mFields.put(name, value);
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(mFields);
		}
	}

	public static class AppViewBuilder extends HitBuilder {
		public AppViewBuilder() {
			super("screenview");
		}
	}

	public static class TimingBuilder extends HitBuilder {
		public TimingBuilder() {
			super("timing");
		}

		public TimingBuilder setCategory(String category) {
			set("&utc", category);
			return this;
		}

		public TimingBuilder setValue(long value) {
			set("&utt", Long.toString(value));
			return this;
		}

		public TimingBuilder setVariable(String variable) {
			set("&utv", variable);
			return this;
		}

		public TimingBuilder setLabel(String label) {
			set("&utl", label);
			return this;
		}
	}

	public static class ExceptionBuilder extends HitBuilder {
		public ExceptionBuilder() {
			super("exception");
		}

		public ExceptionBuilder setDescription(String description) {
			set("&exd", description);
			return this;
		}

		public ExceptionBuilder setFatal(boolean fatal) {
			set("&exf", fatal ? "1" : "0");
			return this;
		}
	}
}
