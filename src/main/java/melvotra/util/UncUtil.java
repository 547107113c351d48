/*
 * Translates Windows file paths between local form and UNC form using a map from local path or
 * drive to UNC prefix. buildSharedMap fills that map by running two PowerShell WMI queries, one
 * for this machine's shares and one for mapped network drives, and parsing their CSV output. Each
 * single-argument overload rebuilds the map, starting both external processes, so callers
 * converting many paths can build it once and pass it to the two-argument forms.
 */
package melvotra.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UncUtil
{
    public static boolean isShared(String path) throws IOException {
        return isShared(path, buildSharedMap());
    }
    
    /**
     * Case-insensitive prefix test that also requires a path boundary: the match must cover the
     * whole string, end with a backslash, or be followed by one; e.g. "C:\data2" does not match
     * prefix "C:\data". Two nulls count as a match.
     */
    private static boolean iStartsWith(String str, String prefix){
        if(str == null){
            return prefix == null;
        }
        else if(prefix == null){
            return false;
        }
        str = str.toLowerCase();
        prefix = prefix.toLowerCase();
        return str.startsWith(prefix) && (str.length() == prefix.length() || prefix.endsWith("\\") || str.charAt(prefix.length()) == '\\');
    }
    
    /**
     * Replaces the first case-insensitive occurrence; callers only use it after iStartsWith
     * succeeds, so that occurrence is at index 0.
     */
    private static String iReplaceFirst(String str, String substring, String replacement){
        int index = str.toLowerCase().indexOf(substring.toLowerCase());
        if(index == -1){
            return str;
        }
        String before = str.substring(0,index);
        String after = str.substring(index+substring.length());
        return before+replacement+after;
    }
    
    public static boolean isShared(String path, Map<String, String> shareMap) {
        // A bare drive such as "Z:" becomes "Z:\" so it passes the boundary rule against a key
        // "Z:".
        if(!path.contains("\\")) path += "\\";
        
        for(String localName : shareMap.keySet()) {
            if(iStartsWith(path, localName)) {
                return true;
            }
        }
        
        return false; //not a local share drive
    }

    public static String convertToLocal(String path) throws IOException {
        return convertToLocal(path, buildSharedMap());
    }
    
    /**
     * Only paths starting with two backslashes are translated; other paths come back unchanged.
     */
    public static String convertToLocal(String path, Map<String, String> shareMap) {
        
        if(path == null || !path.startsWith("\\\\")) {
            return path;
        }
        String shortestMatch = null;
        
        // Several UNC values can match one path; the shortest resulting local path is kept, and
        // the remainder keeps the caller's original casing.
        for(Map.Entry<String, String> e : shareMap.entrySet()) {
            if(iStartsWith(path, e.getValue())) {
                //path matches some share location on this machine
                String localPath = e.getKey() + path.substring(e.getValue().length());
                if(shortestMatch == null || localPath.length() < shortestMatch.length()) {
                    shortestMatch = localPath;
                }
            }
        }
        
        return shortestMatch != null ? shortestMatch : path;
    }

    public static String convertToUnc(String path) throws IOException {
        return convertToUnc(path, buildSharedMap());
    }

    /**
     * The appended backslash stays in the result, e.g. "Z:" with entry "Z:" to "\\server\share"
     * yields "\\server\share\".
     */
    public static String convertToUnc(String path, Map<String, String> shareMap) {
        
        if(!path.contains("\\")) path += "\\";
        
        List<String> mappingsByLength = new ArrayList<>(shareMap.keySet());
        // Longest keys are tried first so the most specific local prefix wins, e.g. "C:\share\sub"
        // before "C:\share".
        Collections.sort(mappingsByLength, new LengthSorter());
        
        for(int i = 0; i < mappingsByLength.size(); i++) {
            String localPath = mappingsByLength.get(i);
            if(iStartsWith(path, localPath)) {
                return iReplaceFirst(path, localPath, shareMap.get(localPath));
            }
        }
        
        return path;
    }
    
    // orders longer strings first
    private static class LengthSorter implements Comparator<String> {

        @Override
        public int compare(String s1, String s2) {
            // Reversed arguments give descending length; equal lengths compare as equal.
            return Integer.compare(s2.length(), s1.length());
        }
        
    }

    /**
     * Shares go in first and mapped drives second into the same map, so a repeated key keeps the
     * mapped-drive value.
     */
    public static Map<String, String> buildSharedMap() throws IOException {
        Map<String, String> shareMap = new HashMap<>();
        
        // shares
        try {
            StringBuffer output = new StringBuffer();
            // Each query gets 10000 ms; its stderr is forwarded to System.err.
            execBlocking(Arrays.asList("powershell.exe", "-Command", "\"& {get-WmiObject -class Win32_Share -filter 'Type = 0' | select Path, Name | ConvertTo-Csv}\""),
                    output, System.err, 10000);
    
            addMapEntriesFromCsv(shareMap, output.toString(), true);
        } catch(InterruptedException e) {
            // Restores the interrupt flag before converting, so callers that catch only
            // IOException can still see the interrupt.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }
        
        // mapped drives
        try {
            StringBuffer output = new StringBuffer();
            execBlocking(Arrays.asList("powershell.exe", "-Command", "\"& {get-WmiObject -class Win32_MappedLogicalDisk | select Name, ProviderName | ConvertTo-Csv}\""),
                    output, System.err, 10000);
    
            addMapEntriesFromCsv(shareMap, output.toString(), false);
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }
        
        return shareMap;
    }
    
    private static void execBlocking(List<String> command, Appendable outBuffer, Appendable errBuffer, int timeout) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(command).start();
        // Closing the child's stdin straight away means it never waits for input.
        p.getOutputStream().close(); //close output stream immediately

        // Both pipes are drained on their own threads while waiting, so a full pipe cannot stall
        // the child.
        Thread outThread = new Thread(() -> consume(p.getInputStream(), outBuffer));
        outThread.start();
        Thread errThread = new Thread(() -> consume(p.getErrorStream(), errBuffer));
        errThread.start();

        if(!p.waitFor(timeout, TimeUnit.MILLISECONDS)) {
            System.err.println("[UncUtil] process time out");
            // After a timeout the process is killed and whatever output was read so far is still
            // returned.
            p.destroyForcibly();
        }

        outThread.interrupt();
        errThread.interrupt();
        
        // Joining both readers ensures outBuffer is complete before the caller parses it.
        outThread.join();
        errThread.join();
    }

    /**
     * Copies the stream line by line, ending each line with the platform separator; an IOException
     * is printed and ends the copy early.
     */
    private static void consume(InputStream stream, Appendable outBuf) {
        try(BufferedReader reader = new BufferedReader(new InputStreamReader(stream))){
            String line = reader.readLine();
            while(line != null) {
                outBuf.append(line);
                outBuf.append(System.lineSeparator());

                line = reader.readLine();
            }
        }
        catch(IOException e) {
            e.printStackTrace();
        }
    }
    
    private static void addMapEntriesFromCsv(Map<String, String> shareMap, String csv, boolean isShare) throws IOException {
        if(csv == null || csv.isEmpty()) return;
        //first column becomes the map key, second column the value;
        //for shares the value is the share name prefixed with this machine's hostname
        
        String hostname = getHostname();
        
        // Splits on any line break sequence, so both CRLF and LF output parse.
        String[] lines = csv.split("\\R");

        boolean header = true;
        for(String line : lines) {
            // Lines starting with "#" are skipped, and the first remaining line is the column
            // header.
            if(!line.startsWith("#")) {
                if(header) {
                    header = false;
                }
                else {
                    // Splits only on commas followed by an even number of quotes, i.e. outside
                    // quoted fields, so quoted values containing commas stay whole.
                    String[] csvEntries = line.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
                    // Rows without exactly two fields are ignored.
                    if(csvEntries.length == 2) {
                        String key = csvEntries[0].replaceAll("^\"|\"$", ""); //stripping leading and trailing "
                        String value = csvEntries[1].replaceAll("^\"|\"$", ""); //stripping leading and trailing "
                        if(!key.isEmpty() && !value.isEmpty()) {
                            if(isShare) {
                                if(value.contains(":")) { //handle C:\stuff path
                                    // Drops everything up to the colon plus one more character,
                                    // e.g. "C:\stuff" becomes "\\host\stuff".
                                    value = String.format("\\\\%s\\%s", hostname, value.substring(value.indexOf(":")+2));
                                }
                                else {
                                    value = String.format("\\\\%s\\%s", hostname, value);
                                }
                            }
                            shareMap.put(key,value);
                        }
                    }
                }
            }
        }
    }
    
    private static String getHostname() throws IOException {
        return InetAddress.getLocalHost().getHostName();
    }

    /**
     * Runs each sample through both the map-rebuilding overloads and the overloads given one
     * prebuilt map; an exception on one sample is printed and the loop moves on.
     */
    public static void main(String[] args)  {

        for(String test : Arrays.asList("C:\\Users\\sampleuser\\Desktop\\MyGreatStuff\\woot.text"
                , "C:\\my share\\my stuff\\secrets\\DONTreadMe.txt"
                , "Y:\\multi_mesh.psm"
                , "Z:"
                , "\\\\host-a.example\\Users\\"
                , "\\\\host-b.example\\my share\\untitled\\untitled.psm"
                , "C:\\Users\\jdoe\\Desktop\\case-26895\\untitled.psm"
                , "\\\\host-c.example\\my share with space\\untitled.psm"
                , "Z:\\temp\\case-26895\\untitled.psm"
                , "Z:\\temp\\case-26895\\ZzZitled.psm"
                , ""
                )) {
            try {
                System.out.printf("isShared(\"%s\"): %s%n", test, isShared(test));
                System.out.printf("convertToUnc(\"%s\"): \"%s\"%n", test, convertToUnc(test));
                System.out.printf("convertToLocal(\"%s\"): \"%s\"%n", test, convertToLocal(test));
                System.out.printf("convertToLocal(convertToUnc(\"%s\")): \"%s\"%n", convertToUnc(test), convertToLocal(convertToUnc(test)));
                
                Map<String, String> cachedMap = buildSharedMap();
                System.out.printf("[cache] convertToUnc(\"%s\"): \"%s\"%n", test, UncUtil.convertToUnc(test, cachedMap));
                System.out.printf("[cache] convertToLocal(\"%s\"): \"%s\"%n", test, UncUtil.convertToLocal(test, cachedMap));
                System.out.printf("[cache] convertToLocal(convertToUnc(\"%s\")): \"%s\"%n", UncUtil.convertToUnc(test, cachedMap), UncUtil.convertToLocal(UncUtil.convertToUnc(test, cachedMap)));
                System.out.println();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
