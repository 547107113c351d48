/*
 * Pins down the behaviour of CSVLineParser.parse. Fields are split on any character in the
 * separator string, and the quote string is read as open/close pairs. Quoted text stays in one
 * field with its quotes removed, and a quoted empty string still counts as a field. Optional
 * outputs are a BitSet marking which fields were quoted and, in the long overload, an escape
 * character plus an int that chooses whether quotes and escapes are stripped (0) or kept (3).
 */
package melvotra.util;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import junit.framework.TestCase;

/**
 * Tests for CSVLineParser
 */
public class CSVLineParserTest
    extends TestCase
{
    /**
     * With an empty quote string, double quotes are ordinary characters, so the comma inside them
     * still splits. The space after each comma does not appear in any field, while inner spaces
     * such as in "a horse" remain.
     */
    public void test_csvUsageWithNoQuotes()
    {
        final List<String> result = CSVLineParser.parse(
            "steve, fran, 4, 92.8, a horse, is a \"horse, of\" cores", 
            ",", "");

        assertEquals(7, result.size());
        assertEquals("steve", result.get(0));
        assertEquals("fran", result.get(1));
        assertEquals("4", result.get(2));
        assertEquals("92.8", result.get(3));
        assertEquals("a horse", result.get(4));
        assertEquals("is a \"horse", result.get(5));
        assertEquals("of\" cores", result.get(6));
    }
    
    /**
     * Bit i of quoteSet is set when field i was quoted: here fields 1 ("fran") and 5, and no
     * others.
     */
    public void test_csvUsageWithCountedQuotes()
    {
        final String sLine = "steve, \"fran\", 4, 92.8, a horse, \"is a horse, of cores\"";
        final BitSet quoteSet = new BitSet();
        final List<String> result = CSVLineParser.parse(
            sLine, ",", "\"", quoteSet);

        assertEquals(6, result.size());
        assertEquals("steve", result.get(0));
        assertEquals("fran", result.get(1));
        assertEquals("4", result.get(2));
        assertEquals("92.8", result.get(3));
        assertEquals("a horse", result.get(4));
        assertEquals("is a horse, of cores", result.get(5));   
        assertEquals(false, quoteSet.get(0));
        assertEquals(true, quoteSet.get(1));
        assertEquals(false, quoteSet.get(2));
        assertEquals(false, quoteSet.get(3));
        assertEquals(false, quoteSet.get(4));
        assertEquals(true, quoteSet.get(5));  
    }

    /**
     * Any one of space, comma or semicolon separates, and the quoted "air gap" survives as one
     * field with its space.
     */
    public void test_forUseWithReactionsParsing()
    {
        final List<String> result = CSVLineParser.parse(
            "0.2 brick 0.4 \"air gap\" 0.2 brick", 
            " ,;", "\"");

        assertEquals(6, result.size());
        assertEquals("0.2", result.get(0));
        assertEquals("brick", result.get(1));
        assertEquals("0.4", result.get(2));
        assertEquals("air gap", result.get(3));
        assertEquals("0.2", result.get(4));
        assertEquals("brick", result.get(5));
    }
    
    /**
     * An explicitly quoted empty string yields a zero-length field, giving three fields instead of
     * two.
     */
    public void test_emptyStringsArePeopleToo()
    {
        final List<String> result = CSVLineParser.parse(
            "0.2 \"\" 0.1", 
            " ,", "\"");

        assertEquals(3, result.size());
        assertEquals("0.2", result.get(0));
        assertEquals("", result.get(1));
        assertEquals("0.1", result.get(2));
    }
    
    /**
     * The quote string "\"\"''" is two pairs, double quote and single quote. Inside double quotes
     * the apostrophe is literal text and does not open a new quote.
     */
    public void test_embeddedQuoteChar1()
    {
        final List<String> result = CSVLineParser.parse(
            "\"charlie's mojo\"", 
            " ", "\"\"''");

        assertEquals(1, result.size());
        assertEquals("charlie's mojo", result.get(0));
    }
    
    /**
     * Single quotes group as well, so "go, fish!" stays one field despite its comma.
     */
    public void test_embeddedQuoteChar2()
    {
        final List<String> result = CSVLineParser.parse(
            "0.2 \"monkey's uncle\" 0.3 'go, fish!'", 
            " ,", "\"\"''");

        assertEquals(4, result.size());
        assertEquals("0.2", result.get(0));
        assertEquals("monkey's uncle", result.get(1));
        assertEquals("0.3", result.get(2));
        assertEquals("go, fish!", result.get(3));
    }
    
    /**
     * An unequal pair: "(" opens and ")" closes, and the commas inside the parentheses do not
     * split.
     */
    public void test_diffQuote()
    {
        final List<String> result = CSVLineParser.parse(
            "3.4 (5, 6, 7) (8, 9, 10)", 
            " ,", "()");

        assertEquals(3, result.size());
        assertEquals("3.4", result.get(0));
        assertEquals("5, 6, 7", result.get(1));
        assertEquals("8, 9, 10", result.get(2));        
    }
    
    /**
     * Only the partner of the opening character closes a quote. In "(5, '6', '7)" the apostrophes
     * are kept as text, and in "'b(3)l'" the parentheses are kept as text.
     */
    public void test_embeddedDiffQuote()
    {
        final List<String> result = CSVLineParser.parse(
            "3.4 (5, '6', '7) ('8, 9, 10) 'blah' 'b(3)l'", 
            " ,", "()''");

        assertEquals(5, result.size());
        assertEquals("3.4", result.get(0));
        assertEquals("5, '6', '7", result.get(1));
        assertEquals("'8, 9, 10", result.get(2));     
        assertEquals("blah", result.get(3));     
        assertEquals("b(3)l", result.get(4));     
    }
 
    /**
     * Long overload: the result list to fill, the line, the separators, the quote pairs, no quote
     * set, '\\' as escape and 0 for the mode. The input text is: The \\
     * "{\"fish\":\"flies\",\"at\":night}". Each escape is removed, leaving its next character, and
     * the outer quotes are stripped, giving three fields.
     */
    public void test_escapedQuote()
    {
        final List<String> result = CSVLineParser.parse(new ArrayList<>(), 
            "The \\\\ \"{\\\"fish\\\":\\\"flies\\\",\\\"at\\\":night}\"", 
            " ,", "\"\"''",null, '\\', 0);

        assertEquals(3, result.size());
        assertEquals("The", result.get(0));
        assertEquals("\\", result.get(1));
        assertEquals("{\"fish\":\"flies\",\"at\":night}", result.get(2));     
    }
    
    /**
     * Same input with mode 3: as the expected values show, the escape characters and the outer
     * quotes stay in the fields exactly as written.
     */
    public void test_escapesAndQuotesKept()
    {
        final List<String> result = CSVLineParser.parse(new ArrayList<>(), 
            "The \\\\ \"{\\\"fish\\\":\\\"flies\\\",\\\"at\\\":night}\"", 
            " ,", "\"\"''",null, '\\', 
            3);

        assertEquals(3, result.size());
        assertEquals("The", result.get(0));
        assertEquals("\\\\", result.get(1));
        assertEquals("\"{\\\"fish\\\":\\\"flies\\\",\\\"at\\\":night}\"", result.get(2));     
    }
}
