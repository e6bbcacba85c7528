/*
 * A pooled stroke that draws one string at a point through the renderer. obtain takes an instance
 * from the static pool and sets its position and text. recycle returns it to the pool without
 * clearing the text.
 */
package de.telnetec.ports;

import scribble.ObjectPool2;
import scribble.Stroke2;

import java.awt.Graphics2D;

public class PooledTextElement extends Stroke2
{
	public static final int TYPE_ID = 33;
	private double x;
	private double y;
	private String text;

	@Override
	public int getType()
	{
		return TYPE_ID;
	}

	private static ObjectPool2 pool = new ObjectPool2(new TextElementFactory());

	@Override
	public void draw(Graphics2D graph, Renderer renderer)
	{
		renderer.drawText(x, y, text, graph);
	}

	@Override
	public void recycle()
	{
		pool.release(this);
	}

	public static PooledTextElement obtain(double x, double y, String text)
	{
		PooledTextElement pooledText = (PooledTextElement) pool.acquire();
		pooledText.setPosition(x, y);
		pooledText.setText(text);
		return pooledText;
	}

	public void setPosition(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	@Override
	public Stroke2 copy()
	{
		return obtain(x, y, text);
	}

	@Override
	public void copyFrom(Stroke2 poolable)
	{
		// The casts throw ClassCastException if the stroke is of another type.
		x = ((PooledTextElement) poolable).x;
		y = ((PooledTextElement) poolable).y;
		text = ((PooledTextElement) poolable).text;
	}
}
