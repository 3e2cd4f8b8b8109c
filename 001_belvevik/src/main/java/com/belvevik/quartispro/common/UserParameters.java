/*
 * Stores each user's parameters in users/<login>/parameters.properties under the Application
 * directory, so Application must be initialized first. getFile resolves the file, optionally
 * creates it, and rejects any login whose canonical path leaves the users folder; save and load
 * both go through getFile.
 */
package com.belvevik.quartispro.common;

import com.belvevik.quartispro.common.exceptions.NotInstanciateException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

public class UserParameters
{

    public File getFile(String login, boolean create) throws FileNotFoundException, IOException, NotInstanciateException
    {
        Application application = Application.getInstance();
        File usersDir = new File(application.getApplicationDir(), "users");
        File file = new File(application.getApplicationDir(), "users/"+login+"/parameters.properties");
        // A login such as "../x" resolves to <app>/x/parameters.properties, which lies outside
        // users and is rejected.
        if (!isInside(usersDir, file))
        {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        if (file.exists())
        {
            return file;
        }
        else if (create)
        {
            // mkdirs() returns false when the user directory already exists
            if (file.getParentFile().exists() || file.getParentFile().mkdirs())
            {
                // createNewFile returns false if the file appeared in the meantime, and that case
                // ends in the exception below.
                if (file.createNewFile())
                {
                    return file;
                }
            }
        }
        throw new FileNotFoundException(file.getAbsolutePath());
    }

    private static boolean isInside(File baseDir, File file) throws IOException
    {
        String base = baseDir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // Appending the separator keeps a sibling folder such as "users2" from passing as inside
        // "users".
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    public void save(String name, Properties parameters) throws IOException, FileNotFoundException, NotInstanciateException
    {
        FileWriter fileWriter = null;
        try
        {
            // Saving always creates the file if it is missing; the empty comment still writes a
            // "#" line before the date line.
            fileWriter = new FileWriter(getFile(name, true));
            parameters.store(fileWriter, "");
        }
        finally
        {
            try
            {
                if (fileWriter != null)
                {
                    fileWriter.close();
                }
            }
            catch (IOException e)
            {
            }
        }
    }

    public void load(String name, Properties parameters, boolean create) throws IOException, FileNotFoundException, NotInstanciateException
    {
        FileReader fileReader = null;
        try
        {
            File file = getFile(name, create);
            // FileReader decodes with the platform default charset.
            fileReader = new FileReader(file);
            parameters.load(fileReader);
        }
        finally
        {
            try
            {
                if (fileReader != null)
                {
                    fileReader.close();
                }
            }
            catch (IOException e)
            {
            }
        }
    }
}
