/*
 * Downloads a whole resource at a URL into memory in the constructor, then serves it through a
 * single cursor. Readers cover little-endian 2- and 4-byte integers, raw bytes, and NUL-terminated
 * or fixed-width strings, and seek moves the cursor relative to the start, the current position or
 * the end. All reads share m_position, so callers must read fields in file order. isOpen reports
 * whether the download finished; on any failure the object stays closed.
 */
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

class VMTFile {
    private URL				m_url;
    private	InputStream		m_inputStream;
    private int				m_length;
    private byte[]			m_data;
    private int				m_position;
    private boolean			m_isOpen = false;
    
    /**
     * Size of the chunk buffer used while downloading.
     */
    private static final int MAXBUFF=16384;
    public static final int FILE_BEGIN = 1;
    public static final int FILE_CURRENT = 2;
    public static final int FILE_END = 3;

    public int readInt2() {
	byte[] b = new byte[2];
	readBytes(b, 2);
	// Little-endian: the bytes 0x34 then 0x12 give 0x1234, and bytes past the end of the data
	// count as zero.
	return ((b[1] & 0xff) << 8) | (b[0] & 0xff);
    }

    public VMTFile(String fileName) {
	int            count, filled, remaining;
	byte[]         buff = new byte[MAXBUFF];
	
	try {
		// Asks the PolicyEngine for network permission when that class exists; if it is absent or
		// refuses, the error is ignored and the download is tried anyway.
		if (Class.forName("com.ms.security.PolicyEngine") != null)
			PolicyEngine.assertPermission(PermissionID.NETIO);
	} catch (Throwable u) {}
	try {
		// A malformed name leaves m_url null, so the next block fails and the file stays closed.
		m_url = new URL(urlNormalise(fileName));
	} catch (MalformedURLException e) {;}
	
	try {
		URLConnection connection = m_url.openConnection();
		connection.setUseCaches(true);
		connection.connect();
		m_inputStream     = connection.getInputStream();	
		m_length          = connection.getContentLength();
		m_position        = 0;
		// The whole body is held in memory; an unknown length of -1 makes this allocation throw,
		// leaving the file closed.
		m_data      = new byte[m_length];
		
		filled  = 0;
		remaining = m_length;
		while (remaining > 0) {
			count = m_inputStream.read(buff);
			System.arraycopy(buff, 0, m_data, filled, count);
			filled += count;
			remaining -= count;
		}
		m_inputStream.close();
		// Set only after the full body has been read and the stream closed.
		m_isOpen = true;
	} catch (Exception e) {;}

    }

    public boolean isOpen() {
	return m_isOpen;
    }
    
    public int readBytes(byte[] buffer, int len) {
	int j;
	
	// Returns the number of bytes copied, which is fewer than len near the end and 0 at the end.
	if (m_position == m_length) return 0;
	if (len > (m_length - m_position)) len = (m_length - m_position);
	
	for (j = 0; j < len; j++)
		buffer[j] = m_data[m_position + j];
	m_position += len;	
	return len;
    }

    public String readStringExact(int maxlen) {
	int      tmaxlen = maxlen;
	int	 pos;
	StringBuffer	str;

	str = new StringBuffer(maxlen);
	pos = m_position;
	while ((pos < m_length) && (maxlen-- > 0)) {
		if (m_data[pos] == 0) {
			break;
		}
		str.append((char)(m_data[pos++] & 0xff));
	}
	// Always advances by maxlen, so it reads a fixed-width field: with maxlen 8 and "abc" followed
	// by a NUL, it returns "abc" and moves 8 bytes.
	m_position = m_position + tmaxlen;
	return str.toString();
    }

    private String urlNormalise(String str) {
	int  j;
	StringBuffer nstr;
	char[]   cs;

	cs = str.toCharArray();
	nstr = new StringBuffer(str.length());

	if (str.startsWith("file://") && !str.startsWith("file:///") && !System.getProperty("browser", "Netscape").startsWith("Netscape")) {
		nstr.append("file:\\\\");
		for (j = 7; j < str.length(); j++) nstr.append(cs[j]);
		str = nstr.toString();
	}
	return str;	
    }

    public int seek(int pos, int ref) {
	// Any other ref value leaves the position unchanged and returns it.
	switch (ref) {
		case FILE_BEGIN :
			m_position = pos;
			break;
		case FILE_CURRENT :
			m_position += pos;
			break;
		case FILE_END :
			m_position = m_length + pos;
			break;
	}
	return m_position; 
    }
		
    public String readString(int maxlen) {
	int      mylen;
	int      tn = 0;
	
	int pos;
	
	pos = m_position;	
	// Counts bytes up to a NUL, the end of the data, or maxlen.
	while ((pos < m_length) && (maxlen-- > 0) && (m_data[pos] != 0)) {
		pos++;
		tn++;
	}
	StringBuffer str = new StringBuffer(tn);
	pos = m_position;
	for (mylen = 0; mylen < tn; mylen++) 
		switch (m_data[pos++]) {
			case -60  : str.append('\u00c4');
				    break;
			case -42  : str.append('\u00d6');
				    break;
			case -36  : str.append('\u00dc');
				    break;
			case -33  : str.append('\u00df');
				    break;
			case -32  : str.append('\u00e0');
				    break;
			case -31  : str.append('\u00e1');
				    break;
			case -30  : str.append('\u00e2');
				    break;
			case -28  : str.append('\u00e4');
				    break;
			case -24  : str.append('\u00e8');
				    break;
			case -23  : str.append('\u00e9');
				    break;
			case -12  : str.append('\u00f4');
				    break;
			case -10  : str.append('\u00f6');
				    break;
			case -4   : str.append('\u00fc');
				    break;
			default   : str.append((char)(m_data[pos-1] & 0xff));
				    break;
					
		}
	// The extra 1 skips the terminating NUL: for "ab" followed by a NUL the position moves 3.
	m_position = m_position + tn + 1;
	return str.toString();
    }
    
    public int readInt4() {
	byte[] b = new byte[4];
	readBytes(b, 4);
	// Little-endian like readInt2, so the byte read first is the lowest.
	return ((b[3] & 0xff) << 24) | ((b[2] & 0xff) << 16) | ((b[1] & 0xff) << 8) | (b[0] & 0xff);
    }
}
