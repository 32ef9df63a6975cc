/*
 * Runs one named target of an Ant build file through Ant's embedding API, logging at info level to
 * standard output and standard error. Each build call makes a fresh Project, so nothing carries
 * over from one build to the next, and the build file is always build.xml in the working
 * directory.
 */
package quaberix.build;

import java.io.File;
import java.util.Vector;

import quaberix.tree.GenericContainer;

import org.apache.tools.ant.BuildLogger;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

public class AntBuilder extends GenericContainer implements Builder {

    ClassLoader loader = ClassLoader.getSystemClassLoader();

    public AntBuilder() {
	super();
    }

    public AntBuilder(String name) {
	super(name);
    }

    public void build(String target) {

	try {
	    Project project = new Project();

	    BuildLogger logger = new DefaultLogger();
	    logger.setMessageOutputLevel(Project.MSG_INFO);
	    logger.setOutputPrintStream(System.out);
	    logger.setErrorPrintStream(System.err);

	    project.addBuildListener(logger);

	    // init loads Ant's core task and type definitions, so it must run before configureProject
	    // parses build.xml.
	    project.init();

	    File file = new File("build.xml");
	    project.setUserProperty("ant.file", "build.xml");
	    project.setUserProperty("java.home", System.getProperty("java.home"));
	    ProjectHelper.configureProject(project, file);

	    Vector targets = new Vector();

	    targets.addElement(target);

	    project.executeTargets(targets);

	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
