/*
 * Serves a sound addressed by a media locator as a JMF pull data source. connect() opens the
 * locator's URL and wraps that one input stream in a single pull stream that reads straight
 * through to it. getContentType() derives the content type from the file extension of the locator,
 * and disconnect() closes the stream. getStreams() returns null until connect() has run. start,
 * stop and the control methods do nothing.
 */
package veltevan.sound;

import java.io.IOException;
import java.io.InputStream;

import javax.media.MediaLocator;
import javax.media.Time;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PullDataSource;
import javax.media.protocol.PullSourceStream;

/**
 * <p>Description: a JMF data source that reads a sound packed in a jar
 *  (a jar: URL), which the JMF managers can't open by themselves.</p>
 */
public class JarEntryDataSource extends PullDataSource
{
    /**
     * Opened by connect() and shared with the anonymous pull stream, which reads from it directly.
     */
    private InputStream in;
    private PullSourceStream[] streams;

    public JarEntryDataSource(MediaLocator ml)
    {
        setLocator(ml);
    }

    public String getContentType()
    {
        String name = getLocator().getRemainder().toLowerCase();
        // Takes the text after the last dot, e.g. "Alarm.WAV" gives "wav"; with no dot,
        // lastIndexOf returns -1 and the whole lowercased remainder is used.
        String ext = name.substring(name.lastIndexOf('.') + 1);
        // "wav" maps to audio/x-wav and any other extension to audio/ plus the extension, e.g.
        // "mp3" gives audio/mp3, before being turned into JMF's package-name form.
        return ContentDescriptor.mimeTypeToPackageName(ext.equals("wav") ? "audio/x-wav" : "audio/" + ext);
    }

    public void connect() throws IOException
    {
        in = getLocator().getURL().openStream();
        streams = new PullSourceStream[] { new PullSourceStream() {
            boolean eos;

            public boolean willReadBlock() { return false; }

            public int read(byte[] buf, int off, int len) throws IOException
            {
                int n = in.read(buf, off, len);
                // eos turns true only when the underlying read returns -1; a read of 0 bytes
                // leaves it false.
                eos = n < 0;
                return n;
            }

            public ContentDescriptor getContentDescriptor() { return new ContentDescriptor(getContentType()); }

            public long getContentLength() { return LENGTH_UNKNOWN; }

            public boolean endOfStream() { return eos; }

            public Object[] getControls() { return new Object[0]; }

            public Object getControl(String type) { return null; }
        } };
    }

    public void disconnect()
    {
        try
        {
            // in stays null until connect() opens the stream, so disconnecting first does nothing.
            if (in != null)
                in.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void start() throws IOException
    {
    }

    public void stop() throws IOException
    {
    }

    public PullSourceStream[] getStreams()
    {
        return streams;
    }

    public Object getControl(String type)
    {
        return null;
    }

    public Object[] getControls()
    {
        return new Object[0];
    }

    public Time getDuration()
    {
        return DURATION_UNKNOWN;
    }
}
