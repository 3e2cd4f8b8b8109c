/*
 * Translates display strings by expanding \xHH escapes and then resolving keys prefixed @LANGLPX_,
 * @LANGSCRIPT_ or @LANGBDD_. Each instance merges the lpx and script properties files found
 * through Application.getApplicationFile, loading the language-neutral files first and the
 * language-specific ones over them. Bracketed arguments inside braces are translated recursively
 * through get and substituted into %s placeholders. Database keys are looked up in a TRADUCTION
 * table through the base datasource. Application must be initialized before construction, and
 * DataSourceFactory before any @LANGBDD_ key is translated.
 */
package com.belvevik.quartispro.common;

import com.belvevik.quartispro.common.exceptions.NotInstanciateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

public class Dictionnary
{
    private static final Logger logger = Logger.getLogger(Dictionnary.class.getName());

    /**
     * Used only as the LOCA value of the database lookup; it is null with the no-argument
     * constructor.
     */
    private String     lang;
    private final Properties i18nProperties = new Properties();


    public Dictionnary() throws NotInstanciateException
    {
        this.lang = null;
        this.i18nProperties.putAll(loadLangProperties(null));
    }

    public Dictionnary(String lang) throws NotInstanciateException
    {
        this.lang = lang;
        this.i18nProperties.putAll(loadLangProperties(null));
        // Loaded after the neutral files so that language keys overwrite neutral ones through
        // putAll.
        this.i18nProperties.putAll(loadLangProperties(lang));
    }

    /**
     * Each step feeds the next: escapes first, then lpx, script and database keys; a step whose
     * prefix does not match returns the text unchanged.
     */
    public String get(String text)
    {
        /**
         * Traitement des préfixes "\x"
         */
        String result = text;
        // Matches a literal backslash, an "x" and two hex digits; Long.decode turns the digits
        // into a character code from 0 to 255.
        Pattern xPattern =  Pattern.compile("\\\\x([0-9a-fA-F]{2})");
        Matcher matcher = xPattern.matcher(text);
        while(matcher.find())
        {
            String key = matcher.group(1);
            // replaceAll swaps every occurrence of that escape at once, and quoteReplacement stops
            // a produced "$" or "\" from being read as a group reference.
            result = result.replaceAll("\\\\x"+key, Matcher.quoteReplacement(String.valueOf((char)(long)(Long.decode("0x"+key)))));
        }

        result = langLpx(result);
        result = langScript(result);
        result = langBdd(result);

        return result;

    }

    public String langLpx(String text)
    {
        // The prefix test trims and ignores case, but the property lookup below uses the untrimmed
        // text as given.
        if(text.trim().toUpperCase().startsWith("@LANGLPX_"))
        {
            int firstIndex = text.indexOf("{");
            // Only the first "}" ends the arguments, so nested braces are not supported.
            int lastIndex = text.indexOf("}");


            if(firstIndex == -1 || lastIndex == -1)
            {
                // Without braces the whole text is the key, and a missing key returns the text
                // itself.
                return i18nProperties.getProperty(text, text);
            }
            else
            {
                String result = "";
                String langLpx = text.substring(0, firstIndex);
                List<String> args = new ArrayList<String>();
                String params = text.substring(firstIndex + 1, lastIndex);
                // For "@LANGLPX_MSG{[a][b]}" the key is "@LANGLPX_MSG", and splitting "[a][b]" on
                // brackets gives "", "a", "", "b"; the empty pieces are skipped, leaving the
                // arguments "a" and "b", each translated through get.
                String[] strs = params.split("\\[|\\]");
                for (String arg : strs) {
                    if(!arg.isEmpty())
                    {
                        args.add(get(arg));
                    }
                }

                if(args.isEmpty())
                {
                    // With no arguments the %s markers are removed, because String.format would
                    // throw MissingFormatArgumentException for them.
                    result = i18nProperties.getProperty(langLpx, langLpx).replaceAll("%s", "");
                }
                else
                {
                    // Fewer arguments than %s markers makes String.format throw; extra arguments
                    // are ignored.
                    result = String.format(i18nProperties.getProperty(langLpx, langLpx), args.toArray());
                }
                return result;
            }
        }

        return text;

    }

    public String langScript(String text)
    {
        if(text.trim().toUpperCase().startsWith("@LANGSCRIPT_"))
        {
            int firstIndex = text.indexOf("{");
            int lastIndex = text.indexOf("}");


            if(firstIndex == -1 || lastIndex == -1)
            {
                return i18nProperties.getProperty(text, text);
            }
            else
            {
                String langScript = text.substring(0, firstIndex);
                List<String> args = new ArrayList<String>();
                String params = text.substring(firstIndex + 1, lastIndex);
                String[] strs = params.split("\\[|\\]");
                for (String arg : strs) {
                    if(!arg.isEmpty())
                    {
                        args.add(get(arg));
                    }
                }

                // As in langLpx, with no arguments %s placeholders are removed.
                if(args.isEmpty())
                {
                    return i18nProperties.getProperty(langScript, langScript).replaceAll("%s", "");
                }
                return String.format(i18nProperties.getProperty(langScript, langScript), args.toArray());
            }

        }

        return text;
    }

    public String langBdd(String text)
    {
        // Returns CLE_VALE from the first matching row; when there is no row or any exception
        // occurs (a failure is logged at WARNING), it returns the text unchanged.
        if(text.trim().toUpperCase().startsWith("@LANGBDD_"))
        {
            Connection cnx  = null;
            PreparedStatement pstmt = null;
            try
            {
                DataSourceFactory dataSourceFactory = DataSourceFactory.getInstance();
                DataSource ds = dataSourceFactory.getBaseDataSource();
                cnx = ds.getConnection();
                pstmt = cnx.prepareStatement("SELECT CLE, LOCA,  CLE_VALE, GROU FROM TRADUCTION WHERE CLE = ? AND LOCA = ?");
                // The key bound is the full untrimmed text, not the part after the prefix.
                pstmt.setString(1, text);
                pstmt.setString(2, lang);

                // The result set is released when the statement is closed in the finally block.
                ResultSet rs = pstmt.executeQuery();
                if(rs.next())
                {
                    return rs.getString("CLE_VALE");
                }
            }
            catch(Exception ex)
            {
                logger.log(Level.WARNING, "Dictionnary: tranlation of '"+text+"' from BDD impossible ! " + ex.getMessage());
            }
            finally
            {
                // The statement is closed before the connection, which returns the connection to
                // its pool; errors while closing are ignored.
                if (pstmt != null)
                {
                    try
                    {
                        pstmt.close();
                    }
                    catch (SQLException e)
                    {
                    }
                }

                if (cnx != null)
                {
                    try
                    {
                        cnx.close();
                    }
                    catch (SQLException e)
                    {
                    }
                }
            }
        }

        return text;
    }

    private Properties loadLangProperties(String lang) throws NotInstanciateException
    {
        Properties properties = new Properties();
        // The script properties are merged second, so a key present in both files takes its script
        // value.
        properties.putAll(loadLangLpxProperties(lang));
        properties.putAll(loadLangScriptsProperties(lang));

        return properties;
    }

    /**
     * A missing file or a read error gives empty properties; lang "en" loads
     * lang_lpx_en.properties, while null or "" loads lang_lpx.properties, each found by the
     * layered lookup.
     */
    private Properties loadLangLpxProperties(String lang) throws NotInstanciateException
    {

        Properties properties = new Properties();
        Application application = Application.getInstance();

        try
        {
            File i18nFile = application.getApplicationFile("consoles/langs/lpx/lang_lpx"+(lang!=null  && !lang.isEmpty()?"_"+lang:"")+".properties");
            FileInputStream is = new FileInputStream(i18nFile);
            // Read as UTF-8, whereas Properties.load on a raw stream would assume ISO-8859-1.
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            properties.load(isr);
            is.close();
        }
        catch (IOException e)
        {
        }

        return properties;
    }

    /**
     * Same as loadLangLpxProperties, for the lang_script files under consoles/langs/scripts.
     */
    private Properties loadLangScriptsProperties(String lang) throws NotInstanciateException
    {
        Properties properties = new Properties();
        Application application = Application.getInstance();

        try
        {
            File i18nFile = application.getApplicationFile("consoles/langs/scripts/lang_script"+(lang!=null  && !lang.isEmpty()?"_"+lang:"")+".properties");
            FileInputStream is = new FileInputStream(i18nFile);
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            properties.load(isr);
            is.close();
        }
        catch (IOException e)
        {
        }

        return properties;
    }
}
