package scribble;

/**
 * The projection distiller, under the name the analyzers use; its result is read as
 * {@link ProjectionOverallData}.
 */
public class ProjectionDistiller extends ProjectionD
{
}
