/*
 * Splits a string into lines that fit a pixel width in a given Font and draws the lines that are
 * visible. setText calls nextLine over and over until the text is used up. nextLine picks where
 * each line ends with nextWordWrap, or with next when word wrap is off. These methods share the
 * m_start and m_position cursors. Each trimmed line is stored in lines. draw reads lines with a
 * scroll offset and linesPerScreen, so setText must run before draw has anything to show.
 */
package dralenix.forms;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class WordWrapper {
	
	/**
	 * Wrapped lines built by setText, one String per line; empty lines are stored as a single
	 * space.
	 */
	public Vector lines = new Vector();
	Font m_font;
	String m_txt;
	/**
	 * m_start marks where the current line begins in m_txt; m_position marks where the next scan
	 * starts.
	 */
	int m_start, m_length, m_position,m_width,m_color;
	int fontHight;
	
	int textHeight;
	public void setFontColor(int c)
	{
		m_color = c;
	}

	
	boolean wordWrap = true;
	public WordWrapper(Font font, int width,int color)
	{
		super();
		m_font = font;
		fontHight = m_font.getHeight();
		m_width = width;
		m_color = color;
		reset();
	}
	
	private void reset()
	{
		m_position = 0;
		m_start = 0;
		textHeight = 0;
	}
	
	/**
	 * How many lines fit on screen; draw uses it to limit the range of lines it renders.
	 */
	int linesPerScreen=0;
	public void setLinesPerScreen(int lines)
	{
		linesPerScreen = lines;
	}

	
	/**
	 * Rebuilds lines from scratch, so a second call replaces the earlier text. Returns the line
	 * count times fontHight, e.g. 3 lines at 12px give 36.
	 */
	public int setText(String txt)
	{
		reset();
		m_txt = txt;
		m_length = txt.length();
		lines.removeAllElements();
		while (this.hasMoreLines())
		{
			String s = nextLine().trim();
			if (s.length()==0)
				s = " ";
			lines.addElement(s);
			textHeight += fontHight;
		}
			
		return textHeight;
	}
	
	public void setWidth(int w)
	{
		m_width = w;
	}
	
	
	public void draw(Graphics g,int x,int y,int alignment)
	{
		g.setFont(m_font);
		g.setColor(m_color);
		// only draw the lines visible for the current scroll offset
		int start = (int)Math.floor(Math.abs(y)/fontHight);
		int end = (int)Math.ceil((Math.abs(y)+(float)linesPerScreen*fontHight)/fontHight)+1;
		
		if (start <=0)
			start = 0;
		if (end >lines.size())
				end = lines.size();
		for (int i=start;i<end && i<lines.size();i++)
		{
			int cy= i*fontHight+y;
			g.drawString((String)lines.elementAt(i), x, cy , Graphics.TOP|alignment);
		}
		
	}

		private boolean hasMoreLines()
		{
			return m_position < m_length;
		}

		/**
		 * The wrap method has already moved m_position; the line runs from m_start to the end
		 * index it returns.
		 */
		private String nextLine()
		{
			int maxLength = m_txt.length();
			int end = -1;
			if(wordWrap)
				end = nextWordWrap();
			else
				end = next();
			if(m_start < maxLength && end <= maxLength)
			{
				String s = m_txt.substring(m_start, end);
				m_start = end;
				// skip a single line break following the line
				if (m_txt.length() - 1 > m_start && (m_txt.charAt(m_start) == '\n' || m_txt.charAt(m_start) == '\r')) {
					m_position++;
					m_start++;
				}
				return s;
			} else
			{
				return null;
			}		
		}

		/**
		 * Ends an unwrapped line at the next '\n' from m_position, or at m_length; width never
		 * shortens the line. A newline sitting right at m_position yields m_position+1, so an
		 * empty line still moves forward.
		 */
		private int next()
		{
			int pos = getNextWord(m_position);
			
			int mark = -1;
			String token = m_txt.substring(m_position, pos);
			int tokenWidth = m_font.stringWidth(token);
			while(pos < m_length && tokenWidth <= m_width)
			{
				if(m_txt.charAt(pos) == '\n')
				{
					mark = pos ;
					break;
				}
				pos++;
				if(pos < m_length)
				{
					pos = getNextWord(pos);
					token = m_txt.substring(m_position, pos);
					tokenWidth = m_font.stringWidth(token);
				}
			}
			if(pos == m_length && tokenWidth <= m_width)
			{
				m_position = pos;
			} else
			if(mark == m_position)
				m_position++;
			else if(mark < m_position)
				m_position = pos;
			else
				m_position = mark;
			return m_position;
		
		}



		/**
		 * Index of the first '\n' at or after pos, or m_length when there is none.
		 */
		private int getNextWord(int pos)
		{
			int mark = m_txt.indexOf('\n', pos);
			if (mark==-1)
				mark = m_length;
			return mark;
		}
		
		/**
		 * Adds characters one at a time while the rendered width stays within m_width. A '\n' that
		 * fits ends the line and is kept, so the next line starts after it and trim in setText
		 * removes it. Example: if 5 characters of "abcdefgh" fit, this returns 5.
		 */
		private int nextWordWrap()
		{
			StringBuffer sb=new StringBuffer();
			int append = -1;
			for(int i=m_position; i<m_length; i++)
			{
				if (i<m_length)
				{
					String nString = sb.toString() + m_txt.charAt (i) +"";
					int fwidth = m_font.stringWidth(nString);
					if(fwidth > m_width)
						break;
					else
					{
						append = i;
						if (m_txt.charAt(i) == '\n')
						{
							append=i;
							break;
						}
						sb.append(m_txt.charAt(i));
					}
				}
			}
			
			if (append>=0)
				m_position = append+1;
			
			return m_position;
		}


}
