/*
 * An editable one-line text label in a viewport, where key and mouse-drag events change a working
 * copy held as the port's title. anchor and caret mark the caret or selection within that title,
 * and -1 in anchor means no edit is in progress, so paint copies the element's text back into the
 * title. paint measures the text with the current font, stores the metrics and width for
 * caretIndexAt and hitTest, and draws the box, selection and caret. Enter, Escape and reset end
 * the edit by passing the title to setText; Escape first restores the title from getText.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextDockable;
import de.telnetec.controls.FontCache;
import de.telnetec.toolkit.ColorUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;

import org.apache.log4j.Logger;

public class EditableText2 extends LabelPort {

		public static Logger logger = Logger.getLogger("SetText");
		FontMetrics metrics;
		/**
		 * Both are character-boundary indices into the title, from 0 to its length. Equal values
		 * mean a plain caret, different values a selection between them in either order, and -1
		 * means not editing.
		 */
		int anchor = -1, caret = -1;
		int textWidth = 350;
		/**
		 * Set once handleDeadKey has inserted a '^', so that the '^' arriving next through
		 * handleKeyTyped is dropped and not inserted a second time.
		 */
		boolean deadKeyPending = false;

		public EditableText2(PGElement el, ViewPort pp) {
			super(el, pp);
			pp.toScreen(((TextDockable) element).position, origin);
			setTitle(((TextDockable) element).text);
		}

		// translucent color for selection and caret, contrasting with the given color
		private Color fadedColor(Color col) {
			// If all three components are above 200 the colour counts as light, and the fill
			// colour at half alpha is used. Otherwise half-transparent white is used.
			if (col.getRed() > 200 && col.getGreen() > 200 && col.getBlue() > 200) {
				Color fill = getFillColor();
				return new Color(fill.getRed() / 255f, fill.getGreen() / 255f, fill.getBlue() / 255f, 0.5f);

			} else {
				return new Color(Color.white.getRed() / 255f, Color.white.getGreen() / 255f, Color.white.getBlue() / 255f, 0.5f);

			}
		}
		

		private Color textColor() {
			return getOutlineColorFaded();
		}

		public Color shadowColor() {
			StyleAttributes s = element.getStyle();
			if (s.strokeIndex >= 0) {
				return ColorUtil.mix(port.getDarkener().getColor(s.strokeIndex, 1.0).darker(), s.getStrokeAlpha());
			} else {
				return ColorUtil.mix(s.getStrokeColor(), s.getStrokeAlpha());
			}
		}

		@Override
		public void paint(Graphics2D g) {
			// Outside an edit the title follows the element's text, so changes made elsewhere show
			// up.
			if (anchor == -1) {
				setTitle(((TextDockable) element).text);
			}
			Color col = textColor();
			Color tcol = fadedColor(col);
			Color scol = shadowColor();

			TextDockable te = (TextDockable) element;
			textWidth = Math.max(cachedWidth, te.getMinWidth());

			// Keeps anchor inside the title if the title has become shorter; -1 stays -1.
			anchor = Math.min(anchor, getTitle().length());
			double fontsize = te.style.getFontSize();
			int style = 0;
			// Font.BOLD is 1 and Font.ITALIC is 2, so bold plus italic adds up to 3, the same as
			// BOLD | ITALIC.
			if (te.style.isBold()) {
				style += Font.BOLD;
			}
			if (te.style.isItalic()) {
				style += Font.ITALIC;
			}
			g.setFont(new Font(te.style.getFontFamily(), style, (int) fontsize));

			metrics = g.getFontMetrics();
			textWidth = Math.max(metrics.stringWidth(getTitle()), te.getMinWidth());
			// hitTest picks the text over the width measured here
			cachedWidth = textWidth;
			int a = metrics.getAscent(), d = metrics.getDescent();
			ascent = a;
			descent = d;

			// Two nested one-pixel rectangles, 4 and 5 px outside the text, form the focus frame.
			if (hasFocus()) {
				g.setColor(port.darkener.getHighlightColor());

				g.drawRect(originX - 4, originY - a - 4, textWidth + 8, a + d + 7);
				g.drawRect(originX - 5, originY - a - 5, textWidth + 10, a + d + 9);

			}

			g.setColor(col);
			g.fillRect(originX - 3, originY - a - 3, textWidth + 6, a + d + 5);
			g.setColor(getFillColor());
			g.drawRect(originX - 3, originY - a - 3, textWidth + 6, a + d + 5);

			// shadow if enabled
			if (((TextDockable) element).getStyle().isShadowed()) {
				g.setColor(scol);
				g.drawRect(originX - 2, originY - a - 2, textWidth + 4, a + d + 3);
			}

			String text = getTitle();

			// The x positions are the widths of the title's prefixes. For "hello" with anchor 1
			// and caret 4, the span runs from width("h") to width("hell"), whichever end is the
			// caret.
			if (caret != -1 && anchor != -1 && caret != anchor) {

				g.setColor(tcol); // selection highlighting
				int x1 = 0, x2 = 0;
				if (caret < anchor) {
					x2 = metrics.stringWidth(text.substring(0, anchor));
					x1 = metrics.stringWidth(text.substring(0, caret));
				}
				if (caret > anchor) {
					x1 = metrics.stringWidth(text.substring(0, anchor));
					x2 = metrics.stringWidth(text.substring(0, caret));
				}
				g.fillRect(originX + x1, originY - a, x2 - x1, a + d);
			}

			g.setColor(getElementColorFaded());

			g.drawString(text, originX, originY);

			// The caret line is drawn only when there is no selection.
			if (anchor > -1 && caret == anchor) {
				g.setColor(tcol); // caret
				int ax = metrics.stringWidth(text.substring(0, anchor));
				g.drawLine(originX + ax, originY + d, originX + ax, originY - a);
			}
			// Puts the label font back, since this method changed the font of the shared
			// Graphics2D.
			g.setFont(FontCache.labelFont);
		}

		@Override
		public void startDrag(Point startPoint) {

			// caretIndexAt uses the metrics stored by the last paint, so a paint must come before
			// a drag. Setting both indices places a caret; continueDrag then moves only caret,
			// which grows the selection.
			anchor = caretIndexAt((int) (startPoint.getX() - originX));
			caret = anchor;
		}

		@Override
		public void continueDrag(Point currentPoint) {

			caret = caretIndexAt((int) (currentPoint.getX() - originX));

		}

		@Override
		public void endDrag(Point endPoint) {

			caret = caretIndexAt((int) (endPoint.getX() - originX));
		}

		/**
		 * The '^' goes into the text at once, and the flag marks it as already handled.
		 */
		public void handleDeadKey(KeyEvent e) {
			deadKeyPending = false;
			if ((int) e.getKeyChar() == '^') {
				insertChar('^');
				deadKeyPending = true;
			}
		}

		public void handleKeyTyped(KeyEvent e) {
			if (e.getKeyChar() == '^' && deadKeyPending) {
				deadKeyPending = false;
				return;
			}
			// Action keys such as the arrows are left to handleControlKey. Other characters still
			// pass through isTextChar inside insertChar.
			if (!e.isActionKey()) {
				insertChar(e.getKeyChar());
			}
		}

		public void handleControlKey(KeyEvent e) {
			switch (e.getKeyCode()) {
			case KeyEvent.VK_BACK_SPACE:
			// Delete behaves like Backspace here and removes the selection or the character before
			// the caret.
			case KeyEvent.VK_DELETE:
				backspace();
				break;

			case KeyEvent.VK_ESCAPE:
				// There is no break, so Escape goes on to the Enter steps and commits the restored
				// title.
				setTitle(getText());
			case KeyEvent.VK_ENTER:
				anchor = -1;
				setText(getTitle());
				break;
			case KeyEvent.VK_RIGHT:
				if (!e.isShiftDown()) {
					moveRight();
				} else {
					extendRight();
				}
				break;
			case KeyEvent.VK_LEFT:
				if (!e.isShiftDown()) {
					moveLeft();
				} else {
					extendLeft();
				}
				break;
			}
		}

		/**
		 * Accepts letters, digits, two Greek ranges, the listed punctuation and space. insertChar
		 * drops any other character.
		 */
		private boolean isTextChar(char c) {
			return Character.isAlphabetic(c) || Character.isDigit(c) || (c >= '\u03b0' && c <= '\u03c9')
					|| (c >= '\u0390' && c <= '\u03a9') || c == '\'' || c == '(' || c == ')' || c == '['
					|| c == ']' || c == '{' || c == '}' || c == '!'
					|| c == '%' || c == '&' || c == '/' || c == '=' || c == ':' || c == '*'
					|| c == '+' || c == '#' || c == ',' || c == '-' || c == '<' || c == '>'
					|| c == '^' || c == '°' || c == ';' || c == '_' || c == '.' || c == '"'
					|| c == ' ';
		}

		/**
		 * Moves only caret, so the selection grows or shrinks while anchor stays put.
		 */
		private void extendLeft() {
			if (caret > 0) {
				caret--;
			}
		}

		/**
		 * A selection collapses to its left end. With no selection the caret steps one place left
		 * and stops at 0. For anchor 2 and caret 5, both become 2.
		 */
		private void moveLeft() {
			if (caret < anchor) {
				anchor = caret;
			} else if (caret > anchor) {
				caret = anchor;
			} else if (anchor > 0) {
				anchor--;
			}
			caret = anchor;
		}

		/**
		 * Mirrors moveLeft: a selection collapses to its right end, and otherwise the caret steps
		 * right and stops at the title's length.
		 */
		private void moveRight() {
			if (caret > anchor) {
				anchor = caret;
			} else if (caret < anchor) {
				caret = anchor;
			} else if (anchor < getTitle().length()) {
				anchor++;
			}
			caret = anchor;

		}

		private void extendRight() {
			if (caret < getTitle().length()) {
				caret++;
			}

		}

		/**
		 * Removes the selection, or with none the character before the caret. For "abcd" with
		 * anchor 3 and caret 1, the result is "ad" and both indices become 1.
		 */
		private void backspace() {
			String text = getTitle();
			if (caret > anchor) {
				setTitle(text.substring(0, anchor) + text.substring(caret));
			} else if (caret < anchor) {
				setTitle(text.substring(0, caret) + text.substring(anchor));
				anchor = caret;
			} else {
				if (anchor > 0) {
					setTitle(text.substring(0, anchor - 1) + text.substring(anchor));
					anchor--;
				}
			}
			caret = anchor;

		}

		/**
		 * Circumflex vowels become plain letters. After handleDeadKey has inserted '^', a typed
		 * 'â' therefore adds 'a', giving "^a".
		 */
		private char stripAccent(char x) {
			switch (x) {
			case 'Â':
				return 'A';
			case 'Ê':
				return 'E';
			case 'Î':
				return 'I';
			case 'Ô':
				return 'O';
			case 'Û':
				return 'U';
			case 'â':
				return 'a';
			case 'ê':
				return 'e';
			case 'î':
				return 'i';
			case 'ô':
				return 'o';
			case 'û':
				return 'u';

			default:
				return x;

			}
		}

		private void insertChar(char x) {
			textWidth = ((TextDockable) element).getMinWidth();

			x = stripAccent(x);

			int oldAnchor = anchor, oldCaret = caret;
			// A character that isTextChar rejects leaves the text and indices unchanged.
			if (!isTextChar(x)) {
				return;
			}
			String text = getTitle();
			// A selection is replaced by the character. For "abcd" with anchor 1 and caret 3 and
			// the input 'x', the result is "axd" with the caret at 2.
			if (caret > anchor) {
				setTitle(text.substring(0, anchor) + x + text.substring(caret));
				anchor++;
			} else if (caret < anchor) {
				setTitle(text.substring(0, caret) + x + text.substring(anchor));
				anchor = caret + 1;
			} else {
				if (caret == anchor) {
					setTitle(text.substring(0, anchor) + x + text.substring(anchor));
					anchor++;
				}
			}
			caret = anchor;

		}

		// index of the character boundary nearest to the horizontal offset x
		private int caretIndexAt(int x) {
			String text = getTitle();

			int index = 0;
			while (index < text.length()) {
				if (metrics.stringWidth(text.substring(0, index)) > x) {
					if (index > 0) {
						int a = -(metrics.stringWidth(text.substring(0, index - 1)) - x);
						int b = metrics.stringWidth(text.substring(0, index)) - x;
						if (a < b) {
							index--;
						}
					}

					return index;
				}
				index++;
			}
			return index;
		}

		@Override
		public boolean hitTest(int x, int y, boolean component) {
			TextDockable te = (TextDockable) element;
			int width = Math.max(cachedWidth, te.getMinWidth());
			// The x test allows at most width+3 px from the origin, and the product test rejects
			// points to the left of it. Vertically the point must lie less than ascent+3 px above
			// the baseline and less than descent+3 px below it.
			return (Math.abs(x - origin.getX()) < Math.abs(width + 3))
					&& (((x - origin.getX()) * width) >= 0.0) && ((y - origin.getY() - 3.0) < descent)
					&& ((origin.getY() - y - 3.0) < ascent);
		}

		/**
		 * Ends the edit and passes the title on through setText.
		 */
		public void reset() {
			anchor = -1;
			caret = -1;
			setText(getTitle());
		}

		public void stopEditing() {
			reset();
		}
	}
