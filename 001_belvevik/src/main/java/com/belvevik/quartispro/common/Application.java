/*
 * Resolves files in an application directory that is split into two layers, "Specifiques" and
 * "Standard". A file in the specific layer takes precedence over the standard one, and the
 * standard one over the root. One shared instance lives in a static field, so newInstance must run
 * before getInstance, and each later newInstance call replaces it. The console listing methods
 * walk the consoles subfolders of both layers recursively and turn each file into a path relative
 * to its layer, so a file present in both layers is listed once. The script methods collect
 * absolute directory paths.
 */
package com.belvevik.quartispro.common;

import com.belvevik.quartispro.common.exceptions.NotInstanciateException;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

public class Application
{
    private static final Logger logger  = Logger.getLogger(Application.class.getName());
    /**
     * Null until newInstance succeeds; getInstance reads it, and every newInstance call overwrites
     * it.
     */
    private static Application application = null;

    private File applicationDir = null;
    private File standardDir    = null;
    private File specificDir    = null;

    private Application(File applicationDir)
    {
        this.applicationDir = applicationDir;
        // The layer folders are only named here, not checked, because every lookup tests existence
        // file by file.
        this.standardDir    = new File(applicationDir, "Standard");
        this.specificDir    = new File(applicationDir, "Specifiques");


    }


    /**
     * Only existence is checked, not whether the path is a directory; callers that already hold
     * the previous instance keep its directories.
     */
    public static Application newInstance(String applicationPath) throws NotInstanciateException
    {
        File dir = new File(applicationPath);
        if (!dir.exists())
        {
            throw new NotInstanciateException("Application path '"+dir.getAbsolutePath()+"' not found !");
        }
        return application = new Application(dir);
    }



    public static Application getInstance() throws NotInstanciateException
    {
        if (application == null)
        {
            throw new NotInstanciateException("Application not initialized !");
        }
        return application;
    }

    public File getApplicationDir()
    {
        return applicationDir;
    }

    public File getStandardDir()
    {
        return standardDir;
    }

    public File getSpecificDir()
    {
        return specificDir;
    }

    /**
     * Tries the specific layer, then standard, then the root, and returns the first file that
     * exists; for example "config/a" missing from both layers but present in the root gives the
     * root file.
     */
    public File getApplicationFile(String path) throws FileNotFoundException
    {
        File file = new File(specificDir, path);
        if (!file.exists())
        {
            file = new File(standardDir, path);
        }
        if (!file.exists())
        {
            file = new File(applicationDir, path);
        }
        if (file.exists())
        {
            return file;
        }
        // The message names the root candidate, since that was the last path tried.
        throw new FileNotFoundException(file.getAbsolutePath());
    }

    /**
     * Returns null instead of throwing when the file is absent, and never falls back to another
     * layer.
     */
    public File getStandardFile(String path)
    {
        File file = new File(standardDir, path);
        if (!file.exists())
        {
            file = null;
        }
        return file;
    }

    public File getSpecificFile(String path)
    {
        File file = new File(specificDir, path);
        if (!file.exists())
        {
            file = null;
        }
        return file;
    }

    /**
     * Lists the .css files under consoles/css in both layers as sorted paths relative to their
     * layer, with any duplicates merged by the set.
     */
    public Collection<String> getCssRelativePaths()
    {
        Set<String> relativePaths = new HashSet<String>();

        File consolesSpecificDir = new File(specificDir, "consoles/css");
        File consolesStandardDir = new File(standardDir, "consoles/css");

        // Cutting this many characters strips the layer prefix and keeps the leading separator, so
        // ".../Specifiques/consoles/css/a.css" becomes "/consoles/css/a.css", matching the same
        // file in Standard.
        int index = specificDir.getAbsolutePath().length();
        List<File> cssSpecificFiles = listAllFilesByExtension(consolesSpecificDir, ".css");
        for (File file : cssSpecificFiles)
        {
            // The regex "\\\\" matches one backslash, so Windows separators become "/" and both
            // layers yield the same string.
            String filePath = file.getAbsolutePath().substring(index).replaceAll("\\\\", "/");
            relativePaths.add(filePath);
        }

        // The index is reset because standard paths have a different prefix length.
        index = standardDir.getAbsolutePath().length();
        List<File> cssStandardFiles = listAllFilesByExtension(consolesStandardDir, ".css");
        for (File file : cssStandardFiles)
        {
            String filePath = file.getAbsolutePath().substring(index).replaceAll("\\\\", "/");
            relativePaths.add(filePath);
        }

        // The HashSet has no order, so the list is sorted to give callers a stable order.
        List<String> result = new ArrayList<String>(relativePaths);
        Collections.sort(result);

        return result;
    }

    /**
     * Works as getCssRelativePaths, but for .js files under consoles/js.
     */
    public Collection<String> getJsRelativePaths()
    {
        Set<String> relativePaths = new HashSet<String>();

        File consolesSpecificDir = new File(specificDir, "consoles/js");
        File consolesStandardDir = new File(standardDir, "consoles/js");

        int index = specificDir.getAbsolutePath().length();
        List<File> jsSpecificFiles = listAllFilesByExtension(consolesSpecificDir, ".js");
        for (File file : jsSpecificFiles)
        {
            String filePath = file.getAbsolutePath().substring(index).replaceAll("\\\\", "/");
            relativePaths.add(filePath);
        }

        index = standardDir.getAbsolutePath().length();
        List<File> jsStandardFiles = listAllFilesByExtension(consolesStandardDir, ".js");
        for (File file : jsStandardFiles)
        {
            String filePath = file.getAbsolutePath().substring(index).replaceAll("\\\\", "/");
            relativePaths.add(filePath);
        }

        List<String> result = new ArrayList<String>(relativePaths);
        Collections.sort(result);

        return result;
    }

    /**
     * Works as getCssRelativePaths, but for .js files under consoles/components.
     */
    public Collection<String> getComponentsRelativePaths()
    {
        Set<String> relativePaths = new HashSet<String>();

        File consolesSpecificDir = new File(specificDir, "consoles/components");
        File consolesStandardDir = new File(standardDir, "consoles/components");

        int index = specificDir.getAbsolutePath().length();
        List<File> jsSpecificFiles = listAllFilesByExtension(consolesSpecificDir, ".js");
        for (File file : jsSpecificFiles)
        {
            String filePath = file.getAbsolutePath().substring(index).replaceAll("\\\\", "/");
            relativePaths.add(filePath);
        }

        index = standardDir.getAbsolutePath().length();
        List<File> jsStandardFiles = listAllFilesByExtension(consolesStandardDir, ".js");
        for (File file : jsStandardFiles)
        {
            String filePath = file.getAbsolutePath().substring(index).replaceAll("\\\\", "/");
            relativePaths.add(filePath);
        }

        List<String> result = new ArrayList<String>(relativePaths);
        Collections.sort(result);

        return result;
    }

    /**
     * Looks only in the root, never in the layers.
     */
    public File getXmlDatasourcesFile() throws FileNotFoundException
    {
        File file = new File(applicationDir, "config/datasources.xml");
        if (file.exists())
        {
            return file;
        }
        throw new FileNotFoundException(file.getAbsolutePath());
    }

    /**
     * Collects every non-hidden file below dir; hidden directories are neither listed nor walked
     * into.
     */
    private List<File> listAllFiles(File dir)
    {
        List<File> result = new ArrayList<File>();

        if (dir.exists())
        {
            File[] files = dir.listFiles
            (
                new FileFilter()
                {
                    @Override
                    public boolean accept(File file)
                    {
                        return !file.isHidden();
                    }
                }
            );
            // listFiles returns null on an I/O error, so that case is treated as an empty folder.
            if (files != null)
            {
                for (File f : files)
                {
                    if (f.isDirectory())
                    {
                        result.addAll(listAllFiles(f));
                    }
                    else
                    {
                        result.add(f);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Recursive listing filtered by a suffix matched against the lower-cased name, so ".css" also
     * accepts "A.CSS" but an upper-case extension argument never matches; a null extension keeps
     * only directories and yields an empty list.
     */
    private List<File> listAllFilesByExtension(File dir, final String extension)
    {
        List<File> result = new ArrayList<File>();

        if (dir.exists())
        {
            File[] files = dir.listFiles
            (
                new FileFilter()
                {
                    @Override
                    public boolean accept(File file)
                    {
                        // Directories pass the filter so the recursion below can walk into them.
                        return !file.isHidden() && (file.isDirectory() || (extension != null && file.getName().toLowerCase().endsWith(extension)));
                    }
                }
            );
            if (files != null)
            {
                for (File f : files)
                {
                    if (f.isDirectory())
                    {
                        result.addAll(listAllFilesByExtension(f, extension));
                    }
                    else
                    {
                        result.add(f);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Absolute paths of both "classes" folders and all their non-hidden subfolders.
     */
    public Set<String> getScriptClasses()
    {
        Set<String> dirs = new HashSet<String>();

        dirs.addAll(getRelativeScriptsPaths(new File(specificDir, "classes")));
        dirs.addAll(getRelativeScriptsPaths(new File(standardDir, "classes")));

        return dirs;
    }

    /**
     * Collects the parent folder of each console file matched by FileUtils.listFiles, which takes
     * extensions without a leading dot; a folder holding several matches appears once.
     */
    public Set<String> getScriptConsoles(String ... extensions)
    {
        Set<String> dirs = new HashSet<String>();

        File dir = new File(specificDir, "consoles");
        if (dir.exists())
        {
            Collection<File> files = FileUtils.listFiles(dir, extensions, true);
            for (File f : files)
            {
                dirs.add(f.getParent());
            }
        }
        dir = new File(standardDir, "consoles");
        if (dir.exists())
        {
            Collection<File> files = FileUtils.listFiles(dir, extensions, true);
            for (File f : files)
            {
                dirs.add(f.getParent());
            }
        }

        return dirs;
    }

    /**
     * Returns dir and all its non-hidden subfolders as absolute paths.
     */
    public Set<String> getScriptPaths(File dir, String ... extensions)
    {
        Set<String> dirs = new HashSet<String>();

        dirs.addAll(getRelativeScriptsPaths(dir));

        return dirs;
    }

    /**
     * Includes dir itself, then recurses into each non-hidden subfolder; a null or missing dir
     * gives an empty set.
     */
    private Set<String> getRelativeScriptsPaths(File dir)
    {
        Set<String> dirs = new HashSet<String>();

        if (dir != null && dir.exists())
        {
            dirs.add(dir.getAbsolutePath());
            for (File d : dir.listFiles
                            (
                                new FileFilter()
                                {
                                    @Override
                                    public boolean accept(File file)
                                    {
                                        return file.isDirectory() && !file.isHidden();
                                    }
                                }
                              ))
            {
                dirs.addAll(getRelativeScriptsPaths(d));
            }
        }

        return dirs;
    }
}
