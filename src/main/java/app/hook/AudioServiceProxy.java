package app.hook;

/**
 * The guest process's hook on the system audio service ("audio"): the microphone is reported
 * unmuted; the audio settings calls the game makes are logged and go on to the host.
 */
public final class AudioServiceProxy extends ReflectiveBinderServiceProxy {
    public AudioServiceProxy() {
        super("audio", "android.media.IAudioService$Stub");
        addHandler("isMicrophoneMuted", new MicrophoneMutedProxy());
        addHandler("setMode", new AudioSetModeProxy());
        addHandler("setSpeakerphoneOn", new AudioPermissionHook());
        addHandler("isSpeakerphoneOn", new AudioSpeakerphoneHook());
        addHandler("setStreamVolume", new AudioVolumeProxy());
        addHandler("setBluetoothScoOn", new dratalor.AudioPermissionHandler());
        addHandler("isBluetoothScoOn", new AudioIsBluetoothScoOnProxy());
        addHandler("isStreamMute", new AudioIsStreamMuteProxy());
        addHandler("setStreamMute", new AudioSetStreamMuteProxy());
    }
}
