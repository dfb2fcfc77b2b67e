// Stand-in for the Qupai recorder's session settings (com.duanqu.qupai.engine.session.VideoSessionCreateInfo),
// which no registry serves. The stand-in records nothing, so the settings are not kept.
package com.duanqu.qupai.engine.session;

public class VideoSessionCreateInfo {
	public static class Builder {
		public Builder setOutputDurationLimit(float seconds) {
			return this;
		}

		public Builder setOutputDurationMin(int seconds) {
			return this;
		}

		public Builder setOutputVideoBitrate(int bitrate) {
			return this;
		}

		public Builder setHasImporter(boolean hasImporter) {
			return this;
		}

		public Builder setWaterMarkPath(String path) {
			return this;
		}

		public Builder setWaterMarkPosition(int position) {
			return this;
		}

		public Builder setHasEditorPage(boolean hasEditorPage) {
			return this;
		}

		public Builder setCameraFacing(int facing) {
			return this;
		}

		public Builder setBeautyProgress(int progress) {
			return this;
		}

		public Builder setBeautySkinOn(boolean on) {
			return this;
		}

		public Builder setBeautySkinViewOn(boolean on) {
			return this;
		}

		public Builder setMovieExportOptions(MovieExportOptions options) {
			return this;
		}

		public VideoSessionCreateInfo build() {
			return new VideoSessionCreateInfo();
		}
	}
}
