// Stand-in for the Qupai recorder's export settings (com.duanqu.qupai.engine.session.MovieExportOptions),
// which no registry serves. The stand-in exports nothing, so the settings are not kept.
package com.duanqu.qupai.engine.session;

public class MovieExportOptions {
	public static class Builder {
		public Builder configureMuxer(String key, String value) {
			return this;
		}

		public MovieExportOptions build() {
			return new MovieExportOptions();
		}
	}
}
