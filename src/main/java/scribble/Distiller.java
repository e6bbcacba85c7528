package scribble;

/**
 * Base of the distillers: each measures one property of a stroke point by point and stores the
 * result on the stroke under its name, where the analyzers and hinters read it.
 */
public abstract class Distiller extends AttachableStroke
{
}
