/* Stand-in for pjsua2's CallSetting (the native pjsip binding is not served): a call's media counts and flags, held as values. */
package org.pjsip.pjsua2;

public class CallSetting {
  private long audioCount = 1;
  private long videoCount = 1;
  private long textCount;
  private long flag;

  public long getAudioCount() { return audioCount; }
  public void setAudioCount(long value) { audioCount = value; }

  public long getVideoCount() { return videoCount; }
  public void setVideoCount(long value) { videoCount = value; }

  public long getTextCount() { return textCount; }
  public void setTextCount(long value) { textCount = value; }

  public long getFlag() { return flag; }
  public void setFlag(long value) { flag = value; }
}
