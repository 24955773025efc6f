package a3;

/**
 * The codec of the encrypted .asq data files. The game ships its data as plain .xml
 * (AudioConfig.useXml), so no .asq file is read and no codec is implemented here.
 */
public class TextCodec {

    public static String decrypt(String encoded) {
        throw new UnsupportedOperationException("encrypted .asq files are not supported");
    }

    public static String decode(String encoded) {
        throw new UnsupportedOperationException("encrypted .asq files are not supported");
    }
}
