package de.telnetec.geometry;

/**
 * The attributes with which an element's label is drawn; an element may choose its label text by
 * them (see PGElement.getLabel(LabelAttributes)).
 */
public interface LabelAttributes {
}
