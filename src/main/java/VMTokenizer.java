/**
 * Splits a search query into tokens. Each parenthesis is a token of its own, and any other token
 * runs until a space or parenthesis. A word equal, ignoring case, to the and-word or the or-word
 * becomes "&" or "|". Callers pull tokens in order until nextToken returns null.
 */
class VMTokenizer
{
   private String m_string;
   private int m_start;
   private int m_final;
   private String          m_andText;
   private String          m_orText;

   /**
    * m_start advances past spaces and past each token returned; m_final is the last index, so an
    * empty query gives null at once. For example, "cats and (dogs)" yields cats, &, (, dogs, ).
    */
   public String nextToken()
   {
      if (m_start > m_final) {
         return null;
      }

      while (m_start <= m_final && m_string.charAt(m_start) == ' ') {
         ++m_start;
      }

      if (m_start > m_final) {
         return null;
      }

      char c = m_string.charAt(m_start);
      if (c =='(' || c ==')') {
         m_start++;
         return new Character(c).toString();
      } else {
         int end;

         end = m_start+1;
         while (end <= m_final && !isDelimiter(m_string.charAt(end)) ) {
            end++;
         }

         String s = new String(m_string.substring(m_start, end));
         m_start = end;
         if( s.equalsIgnoreCase(m_andText) ) {
            s = "&";
         } else if ( s.equalsIgnoreCase(m_orText) ) {
            s = "|";
         }
         return s;
      }
   }

   /**
    * Empty and-words and or-words fall back to And and Or.
    */
   public VMTokenizer(String query, String andText, String orText)
   {
      if( andText.equals("") ) {
        andText = "And";
      }
      if( orText.equals("") ) {
        orText = "Or";
      }
      m_andText = andText;
      m_orText = orText;
      m_string = query;
      m_start = 0;
      m_final = query.length() - 1;
   }

   private boolean isDelimiter(char ch)
   {
      if (ch =='(' || ch ==')' || ch ==' '){
         return true;
      } else {
         return false;
      }
   }
}
