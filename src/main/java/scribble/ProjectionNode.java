/*
 * One cell of ProjectionD's singly linked list, holding one projection value.
 */
package scribble;

public class ProjectionNode
{
	public ProjectionNode next;
	public double projection;
	final ProjectionD owner;

	public ProjectionNode(ProjectionD owner)
	{
		this.owner = owner;
	}
}
