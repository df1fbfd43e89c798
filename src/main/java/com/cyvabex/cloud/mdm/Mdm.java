/*
 * Wraps a native library named mdm, loaded once when the class initializes, and adds Java logic
 * for choosing and saving audio test settings. configAudioTestMode sets the platform audio mode
 * and fills the shared static fields sAudioOutputId, sAudioInputId and iAecMode. startPlay,
 * stopPlay, startRec and stopRec later pass those fields to ZmfAudio, so a mode should be
 * configured before they are called. SaveAudioMode(AUDIO_TEST_MODE) maps the same modes to short
 * string labels and hands them to the native SaveAudioMode. getAmrDuration estimates an AMR file's
 * length by walking its frame headers, and compareRelease orders Android release strings
 * numerically.
 */
package com.cyvabex.cloud.mdm;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.cyvabex.cloud.zmf.ZmfAudio;

import java.io.File;
import java.io.RandomAccessFile;

import lombok.SneakyThrows;

public final class Mdm{

    static {
        // A failed load is only logged, so class initialization still succeeds; any native method
        // called afterwards then throws UnsatisfiedLinkError at the call.
        try {
            System.loadLibrary("mdm");
        } catch(UnsatisfiedLinkError e) {
            e.printStackTrace();
            Log.e("mdm", "loadLibrary failed!");
        }
    }

    public static native int DspSetAecEnable(boolean enable);
    public static native int DspSetAecMode(int mode);
    static native int AnSetResolution(int mWidth, int mHeight);
    static native int AnSetBitrateMode(int mode);
    static native int AnGetBitrateMode();
    static native int AnGetMaxVol();
    static native String GetAndroidAudioInputDevice();
    static native String GetAndroidAudioOutputDevice();
    static native int GetAndroidAudioMode();
    static native String GetAndroidAudioOutputDeviceByType(int DevType);
    static native String GetAndroidAudioInputDeviceByType(int DevType);
    static native int GetAndroidAudioModeByType(int DevType);
    static native int GetMmpVersion();
    static native float GetScore();
    public static native int SaveAudioMode(String StrMode, String StrPlay, String StrRec, String StrAec);
    public static native int SetMdmServerAddr(String Addr, int Port);
    public static native String GetMdmServerIp();
    public static native int GetMdmServerPort();
    public static native int SetAudioEffect(int effet);
    public static native int NativeUploadMmp(String Urls);
    public static native int NativeDownloadMmp();
    static native boolean GetOsAec();
    static native boolean GetOsAgc();
    public static native long MicGetLv();
    public static native long SpkGetLv();

    /**
     * These recording and playback natives are private, so they are reached only through
     * startPlay, stopPlay, startRec and stopRec.
     */
    private static native int RecPlayStart(String cFileName, int iFileType, int iRepeatCnt, int iDelay);
	private static native int RecPlayStop();
	private static native int RecMicStart(String cFileName, int iFileType);
    private static native int RecMicStop();

    /**
     * 按不同模式配置音频通道
     *
     * @param testMode      按顺序定义音频测试模式
     * @param nativeContext 用于获取AudioManager的上下文
     */
    public static void configAudioTestMode(AUDIO_TEST_MODE testMode, Context nativeContext) {
        AudioManager audioManager = (AudioManager) nativeContext.getSystemService(Context.AUDIO_SERVICE);
        // Modes 1 to 4 use MODE_NORMAL and modes 5 to 8 use MODE_IN_COMMUNICATION. Odd modes set
        // iAecMode 0 (DSP AEC) and even modes set 1 (OS AEC). Modes 1, 2, 5 and 6 record from MIC,
        // while the others use VOICE_COMMUNICATION. Only mode 7 plays on STREAM_MUSIC.
        switch (testMode) {
            case AUDIO_TEST_MODE1:

                audioManager.setMode(AudioManager.MODE_NORMAL);
                sAudioOutputId = "STREAM_VOICE_CALL";
                sAudioInputId = "MIC";
                iAecMode = 0;
                break;

            case AUDIO_TEST_MODE2:
                audioManager.setMode(AudioManager.MODE_NORMAL);
                sAudioOutputId = "STREAM_VOICE_CALL";
                sAudioInputId = "MIC";
                iAecMode = 1;
                break;

            case AUDIO_TEST_MODE3:
                audioManager.setMode(AudioManager.MODE_NORMAL);
                sAudioOutputId = "STREAM_VOICE_CALL";
                sAudioInputId = "VOICE_COMMUNICATION";
                iAecMode = 0;
                break;

            case AUDIO_TEST_MODE4:
                audioManager.setMode(AudioManager.MODE_NORMAL);
                sAudioOutputId = "STREAM_VOICE_CALL";
                sAudioInputId = "VOICE_COMMUNICATION";
                iAecMode = 1;
                break;

            case AUDIO_TEST_MODE5:
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                sAudioOutputId = "STREAM_VOICE_CALL";
                sAudioInputId = "MIC";
                iAecMode = 0;
                break;

            case AUDIO_TEST_MODE6:
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                sAudioOutputId = "STREAM_VOICE_CALL";
                sAudioInputId = "MIC";
                iAecMode = 1;
                break;

            case AUDIO_TEST_MODE7:
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                sAudioOutputId = "STREAM_MUSIC";
                sAudioInputId = "VOICE_COMMUNICATION";
                iAecMode = 0;
                break;

            case AUDIO_TEST_MODE8:
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                sAudioOutputId = "STREAM_VOICE_CALL";
                sAudioInputId = "VOICE_COMMUNICATION";
                iAecMode = 1;
                break;

            case AUDIO_TEST_MODE_REMOTE:
                // The remote settings are read by section ordinal, and EN_MDM_MMP_REMOTE is
                // ordinal 1.
                int iMode = Mdm.GetAndroidAudioModeByType(Mdm.EN_MDM_PROV_SECTION.EN_MDM_MMP_REMOTE.ordinal());
                String strPlayDev = Mdm.GetAndroidAudioOutputDeviceByType(Mdm.EN_MDM_PROV_SECTION.EN_MDM_MMP_REMOTE.ordinal());
                String strRecDev = Mdm.GetAndroidAudioInputDeviceByType(Mdm.EN_MDM_PROV_SECTION.EN_MDM_MMP_REMOTE.ordinal());

                // Only the values 0 and 3 are recognized; any other value leaves the current audio
                // mode unchanged.
                if (iMode == 0)
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                else if (iMode == 3)
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

                // The native string must be non-null because equals is called on it. An
                // unrecognized name keeps the previous field value, which is still null if no mode
                // was configured before.
                if (strPlayDev.equals("STREAM_VOICE_CALL"))
                    sAudioOutputId = "STREAM_VOICE_CALL";
                else if (strPlayDev.equals("STREAM_MUSIC"))
                    sAudioOutputId = "STREAM_MUSIC";

                if (strRecDev.equals("VOICE_COMMUNICATION"))
                    sAudioInputId = "VOICE_COMMUNICATION";
                else if (strRecDev.equals("MIC"))
                    sAudioInputId = "MIC";

                // OS AEC being on selects iAecMode 1, so startRec will choose AEC_OS.
                if (GetOsAec()) {
                    iAecMode = 1;
                } else {
                    iAecMode = 0;
                }
                break;
            case AUDIO_TEST_MODE_DEFAULT:
                //默认模式逻辑处理：当在api19,他是默认模式，其他的用别的模式
                String releaseVersion = Build.VERSION.RELEASE;

                // The release string is compared part by part, each part as a number.
                if(compareRelease(releaseVersion, "4.4.2") >= 0)
                {
                    // Release "4.4.4" compares above "4.4.2" (4 > 2 in the third part), and "10"
                    // does too (10 > 4), so both land here.
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    sAudioOutputId = "STREAM_VOICE_CALL";
                    sAudioInputId = "VOICE_COMMUNICATION"; //api17以上用VOICE_COMMUNICATION
                    iAecMode = 0;//默认会用DSP的AEC
                }
                else if(compareRelease(releaseVersion, "4.2") >= 0){
                    // Release "4.3" is below "4.4.2" (3 < 4) but above "4.2" (3 > 2), so it takes
                    // this branch.
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    sAudioOutputId = "STREAM_VOICE_CALL";
                    sAudioInputId = "VOICE_COMMUNICATION"; //api17以上用VOICE_COMMUNICATION
                    iAecMode = 0;//默认会用DSP的AEC
                }
                else{
                    // Releases below 4.2, such as "4.1.2", fall through to here.
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    sAudioOutputId = "STREAM_VOICE_CALL";
                    sAudioInputId = "MIC"; //api17以下用MIC
                    iAecMode = 0;
                }
                break;


        }
        // The speakerphone is switched on after every mode, including the remote one.
        audioManager.setSpeakerphoneOn(true);
    }

    /**
     * 按顺序定义音频模式
     */
    public enum AUDIO_TEST_MODE {
        AUDIO_TEST_MODE_DEFAULT,
        AUDIO_TEST_MODE1,
        AUDIO_TEST_MODE2,
        AUDIO_TEST_MODE3,
        AUDIO_TEST_MODE4,
        AUDIO_TEST_MODE5,
        AUDIO_TEST_MODE6,
        AUDIO_TEST_MODE7,
        AUDIO_TEST_MODE8,
        AUDIO_TEST_MODE_REMOTE,
    }

    /**
     * These fields are written by configAudioTestMode and read by the start and stop methods;
     * until then both stream ids are null.
     */
    static String sAudioOutputId;
    static String sAudioInputId;
    static int iAecMode = 0;
    static String sAecMode;
    static String sWorkDir;

    public static void startPlay(String cFileName, int iRepeatCnt) {
        // The file is always played as AMR (EN_MME_FILE_AMR, ordinal 8) with delay 0, and the
        // native result is not checked.
        RecPlayStart(cFileName, EN_MME_FILE_TYPE.EN_MME_FILE_AMR.ordinal(), iRepeatCnt, 0);
        ZmfAudio.outputStart(sAudioOutputId, 16000, 1);
    }

    public static void stopPlay() {
        // Native playback is stopped before the ZmfAudio output, the reverse of the start order.
        RecPlayStop();
        ZmfAudio.outputStop(sAudioOutputId);
    }

    static boolean bRecStop = false;

    public static void startRec(String cFileName) {
        // iAecMode is passed to ZmfAudio as the input starts, and then the matching DSP AEC type
        // is chosen: 0 gives AEC_SDE (ordinal 4) and any other value gives AEC_OS (ordinal 1).
        ZmfAudio.inputStart(sAudioInputId, 16000, 1, iAecMode, -1);
        Mdm.DspSetAecEnable(true);
        if (iAecMode == 0)
            Mdm.DspSetAecMode(AEC_TYPE.AEC_SDE.ordinal());
        else
            Mdm.DspSetAecMode(AEC_TYPE.AEC_OS.ordinal());
        // A failed native start is only logged, so the ZmfAudio input opened above stays running
        // until stopRec.
        if (RecMicStart(cFileName, EN_MME_FILE_TYPE.EN_MME_FILE_AMR.ordinal()) != 0) {
            Log.e("sample", "startRecordFailed!");
        }
    }

    public static void stopRec() {
        RecMicStop();
        ZmfAudio.inputStop(sAudioInputId);
    }

    public static int DownloadMmp() {
        // Returns 0 at once; the value says nothing about how the download on the new thread turns
        // out.
        new DownloadMmpThread().start();
        return 0;
    }

    public static int UploadMmp(String Urls) {
        // Like DownloadMmp, this returns 0 without waiting for the upload thread.
        new UploadMmpThread(Urls).start();
        return 0;
    }

    public static long getMicLevel() {
        return MicGetLv();
    }

    public static long getSpeakerLevel() {
        return SpkGetLv();
    }

    /**
     * Mirrors configAudioTestMode using labels: MODE_NORMAL is "SYS" and MODE_IN_COMMUNICATION is
     * "VoIP". On playback, STREAM_VOICE_CALL is "SYS" and STREAM_MUSIC is "MUSIC". On recording,
     * MIC is "SYS" and VOICE_COMMUNICATION is "VoIP". AEC mode 0 is "SDE" and 1 is "OS". The
     * starting values (SYS, SYS, SYS, SDE) are exactly mode 1.
     */
    public static boolean SaveAudioMode(AUDIO_TEST_MODE TestMode) {
        String StrPlayDev = "SYS";
        String StrRecDev = "SYS";
        String mode = "SYS";
        String PlayDsp = "SDE";

        switch (TestMode) {
            case AUDIO_TEST_MODE1:

                break;
            case AUDIO_TEST_MODE2:
                PlayDsp = "OS";
                StrRecDev = "SYS";
                break;
            case AUDIO_TEST_MODE3:
                StrRecDev = "VoIP";
                break;
            case AUDIO_TEST_MODE4:
                StrRecDev = "VoIP";
                PlayDsp = "OS";
                break;
            case AUDIO_TEST_MODE5:
                mode = "VoIP";
                break;
            case AUDIO_TEST_MODE6:
                mode = "VoIP";
                PlayDsp = "OS";
                StrRecDev = "SYS";
                break;
            case AUDIO_TEST_MODE7:
                mode = "VoIP";
                StrPlayDev = "MUSIC";
                StrRecDev = "VoIP";
                break;
            case AUDIO_TEST_MODE8:
                mode = "VoIP";
                StrPlayDev = "SYS";
                StrRecDev = "VoIP";
                PlayDsp = "OS";
                break;
            case AUDIO_TEST_MODE_DEFAULT:
                String releaseVersion = Build.VERSION.RELEASE;
                // Releases below 4.2 match neither branch and keep the SYS, SYS, SYS, SDE
                // defaults. This matches the MODE_NORMAL, STREAM_VOICE_CALL, MIC, AEC 0 branch in
                // configAudioTestMode.
                if(compareRelease(releaseVersion, "4.4.2") >= 0)
                {
                    mode = "SYS";
                    PlayDsp = "SDE";
                    StrRecDev = "VoIP";
                    StrPlayDev = "SYS";

                }
                else if(compareRelease(releaseVersion, "4.2") >= 0){
                    mode = "VoIP";
                    PlayDsp = "SDE";
                    StrRecDev = "VoIP";
                    StrPlayDev = "SYS";
                }

                break;
            case AUDIO_TEST_MODE_REMOTE:
                int iMode = Mdm.GetAndroidAudioModeByType(Mdm.EN_MDM_PROV_SECTION.EN_MDM_MMP_REMOTE.ordinal());
                String strPlayDev = Mdm.GetAndroidAudioOutputDeviceByType(Mdm.EN_MDM_PROV_SECTION.EN_MDM_MMP_REMOTE.ordinal());
                String strRecDev = Mdm.GetAndroidAudioInputDeviceByType(Mdm.EN_MDM_PROV_SECTION.EN_MDM_MMP_REMOTE.ordinal());

                // Unrecognized remote values leave the "SYS" defaults in place, unlike
                // configAudioTestMode, which keeps the previous state.
                if (iMode == 0)
                    mode = "SYS";
                else if (iMode == 3)
                    mode = "VoIP";

                if (strPlayDev.equals("STREAM_VOICE_CALL"))
                    StrPlayDev = "SYS";
                else if (strPlayDev.equals("STREAM_MUSIC"))
                    StrPlayDev = "MUSIC";

                if (strRecDev.equals("VOICE_COMMUNICATION"))
                    StrRecDev = "VoIP";
                else if (strRecDev.equals("MIC"))
                    StrRecDev = "SYS";

                if (GetOsAec()) {
                    PlayDsp = "OS";
                } else {
                    PlayDsp = "SDE";
                }
                break;


        }

        // The arguments follow the native order of mode, play device, record device and AEC. Its
        // return value is discarded, so the method always reports true.
        SaveAudioMode(mode, StrPlayDev, StrRecDev, PlayDsp);
        return true;
    }

    @SneakyThrows
    public static long getAmrDuration(File file) {
        long duration = -1;
        // The size table holds the payload bytes for each 4-bit frame type. Each frame takes its
        // payload plus one header byte.
        int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        RandomAccessFile randomAccessFile = null;
        try {
            long frameCount = 0;
            // Mode "r" needs only read access, and a missing file throws. An empty
            // file gives length 0, so the first check returns -1. IOException escapes unchecked
            // through @SneakyThrows.
            randomAccessFile = new RandomAccessFile(file, "r");
            long length = file.length();
            // 跳过6字节的amr文件头
            int packedPos = 6;
            byte[] header = new byte[1];

            /**
             * 主要目的是为了读取正确的帧头
             */
            while (true) {
                // Stepping past the end means the last frame was cut short. duration becomes -1
                // and frames are still added below, so 10 counted frames give 199. For example, a
                // 320-byte file reaches position 326 after ten 32-byte frames.
                if (packedPos > length) {//大于总大小，没找到头,退出
                    duration = -1;
                    break;
                }
                randomAccessFile.seek(packedPos);
                // A read that returns a byte counts one more frame. Landing exactly on the end
                // makes read return -1 instead, and that takes the else branch.
                int byteRead = randomAccessFile.read(header, 0, 1);
                if (byteRead == 1) {//读取一个字节继续循环
                    // Masking after the sign-extending shift keeps the index in 0..15 for any
                    // byte. For example, header 0x3C gives index 7, a payload of 31, and a step of
                    // 32.
                    packedPos += (packedSize[(header[0] >> 3) & 0x0F] + 1);
                    frameCount++;
                }else{
                    duration = 0;
                    if (0 < length) {
                        // This adds one extra millisecond per full 650 bytes after the header,
                        // using integer division. A 326-byte file with ten 32-byte frames adds
                        // 320/650 = 0 here and then 10 × 20, giving 200.
                        duration = (length - 6) / 650;
                    }
                    break;
                }
            }
            // Each counted frame adds a fixed 20 ms.
            duration += (frameCount * 20); //每帧固定20毫秒，数据读取时会出现误差
            return duration;
        } finally {
            // The file is closed on every path. An IOException from close also escapes unchecked
            // through @SneakyThrows.
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
    }

    /**
     * Returns -1, 0 or 1. A part missing from the shorter string counts as 0, so "4.4" equals
     * "4.4.0", and "4.4.2" against "4.2" returns 1 at the second part.
     */
    private static int compareRelease(String release, String target) {
        String[] a = release.split("\\.");
        String[] b = target.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = releasePart(a, i);
            int y = releasePart(b, i);
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int releasePart(String[] parts, int i) {
        // Everything from the first non-digit on is dropped, so "2-rc1" reads as 2. A part that
        // starts with a non-digit, or is empty, counts as 0.
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        // A digit run too large for int makes parseInt throw NumberFormatException.
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * 测试结果的数据接口
     */
    public enum EN_MDM_PROV_SECTION {
        /**
         * Ordinals of these constants are sent to the native layer, so reordering them changes
         * which section is read; EN_MDM_MMP_REMOTE is 1.
         */
        EN_MDM_MMP_LOCAL ,
        /**远程文件路径**/
        EN_MDM_MMP_REMOTE,
        /**优化项数据**/
        EN_MDM_MMP_TOPTEN,
        /**综合数据分析**/
        EN_MDM_PROV_GENERAL,
        /**手动测试**/
        EN_MDM_MMP_MANUAL
    }

    /**
     * The ordinal is the file type code given to the native recorder and player, so the constant
     * order must stay fixed.
     */
    protected enum EN_MME_FILE_TYPE {
        EN_MME_FILE_UNKNOW,
        EN_MME_FILE_PCM,
        EN_MME_FILE_WAV,
        EN_MME_FILE_WAV_PCM,
        EN_MME_FILE_WAV_PCM_32K,
        EN_MME_FILE_WAV_PCMU,
        EN_MME_FILE_WAV_PCMA,
    	EN_MME_FILE_ILBC,
    	EN_MME_FILE_AMR,
    	EN_MME_FILE_OPUS,
    	EN_MME_FILE_AVI,
    	EN_MME_FILE_AVI_VP8,
        EN_MME_FILE_AVI_I420,
        EN_MME_FILE_AVI_H264
    }
    /**
     * startRec sends these ordinals to DspSetAecMode (AEC_OS = 1, AEC_SDE = 4), so their order
     * must stay fixed.
     */
    private enum AEC_TYPE {
        /*默认aec级别*/
        AEC_DEFAULT,
        /*OS的aec级别*/
        AEC_OS,
        /*增强的dsp aec算法*/
        AEC_AES,
        /*多缓存增强型AEC*/
        AEC_FDE,
        /*单缓存增强型AEC*/
        AEC_SDE
    }
}
