/*
 * Describes one file part of a request: the file and the filename, MIME type and charset sent with
 * it. Every constructor ends in the four-argument one, which rejects a null file and falls back to
 * the file's own name when filename is null. Only the single-argument constructor supplies a
 * default MIME type. Example: new CompatFileBody(new File("/tmp/a.png")) gives filename "a.png",
 * MIME type application/octet-stream and a null charset. There are no setters, so the values are
 * fixed once built.
 */
package gtq.com.httplib.compatXutils;

import java.io.File;

public class CompatFileBody {

    private File mFile;
    private String mFilename;
    private String mCharset;
    private final String mMimeType;

    public CompatFileBody(final File file, final String filename,
                          final String mimeType, final String charset) {
        super();
        if (file == null)
            throw new IllegalArgumentException("File may not be null");
        mMimeType = mimeType;
        this.mFile = file;
        if (filename != null) {
            this.mFilename = filename;
        } else {
            this.mFilename = file.getName();
        }
        this.mCharset = charset;
    }

    public CompatFileBody(final File file, final String mimeType,
                          final String charset) {
        this(file, null, mimeType, charset);
    }

    public CompatFileBody(final File file, final String mimeType) {
        this(file, null, mimeType, null);
    }

    public CompatFileBody(final File file) {
        this(file, null, "application/octet-stream", null);
    }

    /**
     * @return file
     */
    public File getmFile() {
        return mFile;
    }

    /**
     * @return filename
     */
    public String getmFilename() {
        return mFilename;
    }

    /**
     * @return charset
     */
    public String getmCharset() {
        return mCharset;
    }

    /**
     * @return mimeType
     */
    public String getmMimeType() {
        return mMimeType;
    }



}
