// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves; called members only.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

/** A file part; its filename is the file's own name unless given. */
public class FileBody implements ContentBody {
    private final File file;
    private final String filename;
    private final String mimeType;
    private final String charset;

    public FileBody(File file, String filename, String mimeType, String charset) {
        if (file == null) {
            throw new IllegalArgumentException("File may not be null");
        }
        this.file = file;
        this.filename = filename != null ? filename : file.getName();
        this.mimeType = mimeType != null ? mimeType : "application/octet-stream";
        this.charset = charset;
    }

    public File getFile() {
        return file;
    }

    @Override
    public String getFilename() {
        return filename;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getCharset() {
        return charset;
    }
}
