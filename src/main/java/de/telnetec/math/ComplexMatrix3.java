/*
 * Holds a 3×3 complex matrix as eighteen public doubles and changes it in place: sums, products
 * from either side, complex and real scaling, transpose, adjugate, determinant and trace. Most
 * mutators write the entries, then refresh isOneCached by comparing with ONE, and return this so
 * calls can be chained. Higher-level routines are built from these steps. decompose,
 * computeFixedVectors and computeCrossVectors build cross-product matrices, take complex square
 * roots of 2×2 minors through sqrtInto, and read vectors back with splitFixedPoints. fixedPoints
 * and fixedPointVectors get three roots from Vec.setCubeRootsCore, fed with the trace and the
 * determinant. Many methods write static scratch matrices, vectors and complex numbers shared by
 * every instance, and only conjugateBy, normalizeOrFail and commutesWith take locks on them.
 */
package de.telnetec.math;

import de.telnetec.geometry.GeometryFormat;
import de.telnetec.geometry.formula.ListValue;
import scribble.Numeric;

public final class ComplexMatrix3 implements Numeric, Copyable, Expression, Interpolable {

     /**
      * Delegates to toString2, which returns emptyString, so the display text is the literal "[]"
      * whatever the entries are; the format argument is not read.
      */
     @Override
     public final String toDisplayString(GeometryFormat format) {
      return this.toString2();
     }

     @Override
     public final boolean isVariable() {
      return false;
     }

     @Override
     public final double getAngle() {
      return 0.0D;
     }

     @Override
     public final boolean isUndefined() {
      return false;
     }

     @Override
     public final Expression asExpression() {
      return this;
     }

     @Override
     public final void drawInto(Vec vec) {
     }

     /**
      * True only when every entry and invalidFlag match ONE exactly through equalsMatrix: real
      * diagonal 1, every other part 0 and flag 0. No tolerance applies, so a diagonal entry of
      * 1.0000000001 already gives false.
      */
     public final boolean isUnit() {
      return this.equalsMatrix(ONE);
     }

     /**
      * Builds an outer list of three inner lists, one per column, each holding its entries top to
      * bottom. The result is column-major: the inner list at index 1 holds (0,1), (1,1) and (2,1).
      */
     @Override
     public final ListValue toFormula() {
      ListValue columns = new ListValue();
      ListValue column0 = new ListValue();
      Complex entry0 = new Complex(this.r00, this.i00);
      Complex entry1 = new Complex(this.r10, this.i10);
      Complex entry2 = new Complex(this.r20, this.i20);
      column0.add(entry0);
      column0.add(entry1);
      column0.add(entry2);
      columns.add((Expression)column0);
      ListValue column1 = new ListValue();
      // The three entry variables are reused, but each gets a new Complex, so the lists filled
      // earlier keep their own objects.
      entry0 = new Complex(this.r01, this.i01);
      entry1 = new Complex(this.r11, this.i11);
      entry2 = new Complex(this.r21, this.i21);
      column1.add(entry0);
      column1.add(entry1);
      column1.add(entry2);
      columns.add((Expression)column1);
      ListValue column2 = new ListValue();
      entry0 = new Complex(this.r02, this.i02);
      entry1 = new Complex(this.r12, this.i12);
      entry2 = new Complex(this.r22, this.i22);
      column2.add(entry0);
      column2.add(entry1);
      column2.add(entry2);
      columns.add((Expression)column2);
      return columns;
     }

     @Override
     public final boolean isSameAs(Expression other) {
      return false;
     }

     @Override
     public final boolean isScalar() {
      return false;
     }

     @Override
     public final boolean isValid() {
      return true;
     }

     /**
      * Non-zero means some real or imaginary part lies outside (−1e-10, 1e-10), as isNearZero
      * decides. A matrix with 5e-11 in every part still counts as zero.
      */
     @Override
     public final boolean isNonZero() {
      return !this.isNearZero();
     }

     /**
      * Emits the pmatrix in row order, unlike toFormula, which groups by column. formatRow ends
      * every row with a LaTeX line break, including the third row just before \end{pmatrix}.
      */
     @Override
     public final String toLatex() {
      StringBuilder builder = new StringBuilder();
      builder.append("\\begin{pmatrix}");
      builder.append(formatRow(this.r00, this.i00, this.r01, this.i01, this.r02, this.i02));
      builder.append(formatRow(this.r10, this.i10, this.r11, this.i11, this.r12, this.i12));
      builder.append(formatRow(this.r20, this.i20, this.r21, this.i21, this.r22, this.i22));
      builder.append("\\end{pmatrix}");
      return builder.toString();
     }

     /**
      * Joins three entries formatted by Complex.formatPair with " & " column separators and
      * appends the row terminator "\\".
      */
     private static String formatRow(double re0, double im0, double re1, double im1, double re2, double im2) {
      return Complex.formatPair(re0, im0) + " & " + Complex.formatPair(re1, im1) + " & " + Complex.formatPair(re2, im2) + "\\\\";
     }

     @Override
     public final int getTypeId() {
      return 5;
     }
   /**
    * rRC and iRC are the real and imaginary parts at row R, column C; the Vec-column constructor
    * shows this by putting col0.y into r10. The fields are public, so code that writes them
    * directly skips the isOneCached refresh that the mutators here perform.
    */
   public double r00;
   public double i00;
   public double r10;
   public double i10;
   public double r20;
   public double i20;
   public double r01;
   public double i01;
   public double r11;
   public double i11;
   public double r21;
   public double i21;
   public double r02;
   public double i02;
   public double r12;
   public double i12;
   public double r22;
   public double i22;
   /**
    * Tracks isUnit() after every mutator that refreshes it. reset clears it to false directly, and
    * the four-argument constructor stores its argument without testing.
    */
   public boolean isOneCached = false;
   /**
    * 0 for a normal matrix. setZero, and so a failing normalizeOrFail, set it to 1; setFromVec
    * copies Vec.state into it; toString appends " invalid" when it is non-zero. equalsMatrix
    * compares it as well, so a zero matrix from setZero differs from one made by reset.
    */
   public int invalidFlag;
   /**
    * ONE must stay first among these constants. PARTIAL_ONE and NEG_ONE use a constructor that
    * calls isUnit, which reads ONE. The four-argument constructor used for ONE does not call
    * isUnit, so ONE can be built while ONE is still null.
    */
   public static final ComplexMatrix3 ONE = new ComplexMatrix3(1.0D, 1.0D, 1.0D, true);
   /**
    * The same object as ONE, not a copy; since the fields are public, writing through either name
    * changes both.
    */
   public static final ComplexMatrix3 VALUE_ONE = ONE;
   /**
    * Built through the symmetric constructor: real diagonal (1, 1, 0), all mixed terms 0.
    */
   public static final ComplexMatrix3 PARTIAL_ONE = new ComplexMatrix3(1.0D, 1.0D, 0.0D, 0.0D, 0.0D, 0.0D);
   /**
    * Also built through the six-argument symmetric constructor, so only the first three arguments
    * reach the diagonal: real diagonal (−1, −1, −1), every other part 0. fixedPoints and
    * fixedPointVectors pass it to productOfSlots.
    */
   public static final ComplexMatrix3 NEG_ONE = new ComplexMatrix3(-1.0D, -1.0D, -1.0D, 0.0D, 0.0D, 0.0D);
   /**
    * The methods below write 1e-10 and 1e-6 as literals and do not read these constants, so
    * changing a constant leaves those checks as they are.
    */
   public static final double EPSILON = 1.0E-10D;
   public static final double LOOSE_EPSILON = 1.0E-6D;
   /**
    * Static scratch shared by all instances and threads. normalizeSign and checkVector use
    * tmpComplex without a lock, while normalizeOrFail locks it. A caller must not expect a scratch
    * value to survive a call into another method that uses the same object.
    */
   private static final Complex tmpComplex = new Complex();
   private static final Vec tmpVec = new Vec(0.0D, 0.0D, 0.0D);
   /**
    * tmpMatrix receives the cross-product matrix in inverse; tmpMatrix2 is used by conjugateBy
    * under its own lock.
    */
   private static final ComplexMatrix3 tmpMatrix = new ComplexMatrix3();
   private static final ComplexMatrix3 tmpMatrix2 = new ComplexMatrix3();

   /**
    * Every field keeps its Java default: eighteen zeros, invalidFlag 0 and isOneCached false,
    * which matches what isUnit would report.
    */
   public ComplexMatrix3() {
   }

   /**
    * Builds the real diagonal matrix diag(r00, r11, r22) with every imaginary part 0. It stores
    * oneCached as given, without testing, so passing true for a non-identity diagonal leaves
    * isOneCached out of step with isUnit until the next mutator runs.
    */
   public ComplexMatrix3(double r00, double r11, double r22, boolean oneCached) {
      this.r00 = r00;
      this.r01 = 0.0D;
      this.r02 = 0.0D;
      this.r10 = 0.0D;
      this.r11 = r11;
      this.r12 = 0.0D;
      this.r20 = 0.0D;
      this.r21 = 0.0D;
      this.r22 = r22;
      this.i00 = 0.0D;
      this.i01 = 0.0D;
      this.i02 = 0.0D;
      this.i10 = 0.0D;
      this.i11 = 0.0D;
      this.i12 = 0.0D;
      this.i20 = 0.0D;
      this.i21 = 0.0D;
      this.i22 = 0.0D;
      this.isOneCached = oneCached;
      this.invalidFlag = 0;
   }

   @Override
   public final boolean isSelfTyped() {
      return true;
   }

   @Override
   public final Copyable getSelf() {
      return this;
   }

   /**
    * Sets the nine real parts from arguments given row by row; the imaginary parts keep their
    * default 0. Example: (1,0,0, 0,1,0, 0,0,1) gives the identity, and isOneCached becomes true.
    */
   public ComplexMatrix3(
      double r00, double r01, double r02, double r10, double r11, double r12, double r20, double r21, double r22
   ) {
      this.r00 = r00;
      this.r01 = r01;
      this.r02 = r02;
      this.r10 = r10;
      this.r11 = r11;
      this.r12 = r12;
      this.r20 = r20;
      this.r21 = r21;
      this.r22 = r22;
      // isUnit reads ONE here, which is why ONE itself is built with the four-argument constructor
      // instead.
      this.isOneCached = this.isUnit();
      this.invalidFlag = 0;
   }

   /**
    * Copies real and imag from each Complex, with arguments row by row (c01 is row 0, column 1). A
    * null argument throws NullPointerException partway through the assignments.
    */
   public ComplexMatrix3(
      Complex c00,
      Complex c01,
      Complex c02,
      Complex c10,
      Complex c11,
      Complex c12,
      Complex c20,
      Complex c21,
      Complex c22
   ) {
      this.r00 = c00.real;
      this.r01 = c01.real;
      this.r02 = c02.real;
      this.r10 = c10.real;
      this.r11 = c11.real;
      this.r12 = c12.real;
      this.r20 = c20.real;
      this.r21 = c21.real;
      this.r22 = c22.real;
      this.i00 = c00.imag;
      this.i01 = c01.imag;
      this.i02 = c02.imag;
      this.i10 = c10.imag;
      this.i11 = c11.imag;
      this.i12 = c12.imag;
      this.i20 = c20.imag;
      this.i21 = c21.imag;
      this.i22 = c22.imag;
      this.isOneCached = this.isUnit();
      this.invalidFlag = 0;
   }

   /**
    * Does the same as the Complex constructor on an existing matrix, also clears invalidFlag, and
    * returns this for chaining.
    */
   public ComplexMatrix3 setFromComplexes(
      Complex c00,
      Complex c01,
      Complex c02,
      Complex c10,
      Complex c11,
      Complex c12,
      Complex c20,
      Complex c21,
      Complex c22
   ) {
      this.r00 = c00.real;
      this.r01 = c01.real;
      this.r02 = c02.real;
      this.r10 = c10.real;
      this.r11 = c11.real;
      this.r12 = c12.real;
      this.r20 = c20.real;
      this.r21 = c21.real;
      this.r22 = c22.real;
      this.i00 = c00.imag;
      this.i01 = c01.imag;
      this.i02 = c02.imag;
      this.i10 = c10.imag;
      this.i11 = c11.imag;
      this.i12 = c12.imag;
      this.i20 = c20.imag;
      this.i21 = c21.imag;
      this.i22 = c22.imag;
      // The flag is cleared before isUnit runs, because isUnit compares flags too; in the reverse
      // order a matrix that had flag 1 would never register as the identity.
      this.invalidFlag = 0;
      this.isOneCached = this.isUnit();
      return this;
   }

   /**
    * Parameters come in column-major order as (real, imaginary) pairs: the first three pairs fill
    * column 0 from top to bottom. So setEntries(1,0, 2,0, 3,0, …) puts 2 at row 1, column 0.
    * setFromRows converts row-major arguments into this order.
    */
   public ComplexMatrix3 setEntries(
      double r00,
      double i00,
      double r10,
      double i10,
      double r20,
      double i20,
      double r01,
      double i01,
      double r11,
      double i11,
      double r21,
      double i21,
      double r02,
      double i02,
      double r12,
      double i12,
      double r22,
      double i22
   ) {
      this.r00 = r00;
      this.r01 = r01;
      this.r02 = r02;
      this.r10 = r10;
      this.r11 = r11;
      this.r12 = r12;
      this.r20 = r20;
      this.r21 = r21;
      this.r22 = r22;
      this.i00 = i00;
      this.i01 = i01;
      this.i02 = i02;
      this.i10 = i10;
      this.i11 = i11;
      this.i12 = i12;
      this.i20 = i20;
      this.i21 = i21;
      this.i22 = i22;
      this.invalidFlag = 0;
      this.isOneCached = this.isUnit();
      return this;
   }

   // Symmetric real matrix; the mixed coefficients are split evenly between both halves.
   public ComplexMatrix3(double r00, double r11, double r22, double xy, double xz, double yz) {
      // Example: xy = 4 puts 2 at both (0,1) and (1,0), so the form xᵀ·M·x gets 4·x·y as its mixed
      // term. The imaginary parts keep their default 0.
      this.r00 = r00;
      this.r10 = xy / 2.0D;
      this.r01 = this.r10;
      this.r11 = r11;
      this.r02 = xz / 2.0D;
      this.r20 = this.r02;
      this.r21 = yz / 2.0D;
      this.r12 = this.r21;
      this.r22 = r22;
      this.invalidFlag = 0;
      this.isOneCached = this.isUnit();
   }

   /**
    * Each Vec becomes one column: x, y and z go to rows 0, 1 and 2, and xImag, yImag and zImag to
    * the matching imaginary parts.
    */
   public ComplexMatrix3(Vec col0, Vec col1, Vec col2) {
      this.r00 = col0.x;
      this.r01 = col1.x;
      this.r02 = col2.x;
      this.r10 = col0.y;
      this.r11 = col1.y;
      this.r12 = col2.y;
      this.r20 = col0.z;
      this.r21 = col1.z;
      this.r22 = col2.z;
      this.i00 = col0.xImag;
      this.i01 = col1.xImag;
      this.i02 = col2.xImag;
      this.i10 = col0.yImag;
      this.i11 = col1.yImag;
      this.i12 = col2.yImag;
      this.i20 = col0.zImag;
      this.i21 = col1.zImag;
      this.i22 = col2.zImag;
      this.invalidFlag = 0;
      this.isOneCached = this.isUnit();
   }

   /**
    * Does on an existing matrix what the Vec-column constructor does, also clears invalidFlag, and
    * returns this.
    */
   public ComplexMatrix3 setFromColumns(Vec col0, Vec col1, Vec col2) {
      this.r00 = col0.x;
      this.r01 = col1.x;
      this.r02 = col2.x;
      this.r10 = col0.y;
      this.r11 = col1.y;
      this.r12 = col2.y;
      this.r20 = col0.z;
      this.r21 = col1.z;
      this.r22 = col2.z;
      this.i00 = col0.xImag;
      this.i01 = col1.xImag;
      this.i02 = col2.xImag;
      this.i10 = col0.yImag;
      this.i11 = col1.yImag;
      this.i12 = col2.yImag;
      this.i20 = col0.zImag;
      this.i21 = col1.zImag;
      this.i22 = col2.zImag;
      this.invalidFlag = 0;
      this.isOneCached = this.isUnit();
      return this;
   }

   /**
    * Copies all entries and invalidFlag through set; isOneCached is recomputed, not copied.
    */
   public ComplexMatrix3(ComplexMatrix3 other) {
      this.set(other);
   }

   @Override
   public void copyFrom(Copyable other) {
      // The cast throws ClassCastException if other is not a ComplexMatrix3.
      this.set((ComplexMatrix3)other);
   }

   @Override
   public final Expression copyTyped() {
      return (ComplexMatrix3)this.duplicate();
   }

   @Override
   public final Copyable duplicate() {
      // Starts from a zero matrix and fills it through copyFrom, which calls set. All fields are
      // primitives, so the copy is independent of this.
      Copyable copy = new ComplexMatrix3();
      copy.copyFrom(this);
      return copy;
   }

   @Override
   public final Numeric newInstance() {
      return new ComplexMatrix3();
   }

   @Override
   public final void reset2() {
   }

   @Override
   public final String toString2() {
      return this.emptyString();
   }

   @Override
   public final String emptyString() {
      return "[]";
   }

   @Override
   public final boolean isDirty() {
      return false;
   }

   /**
    * Zeros all eighteen parts as reset does, but marks the result with invalidFlag 1. As a result
    * toString adds " invalid" and equalsMatrix tells it apart from a reset matrix. normalizeOrFail
    * uses this state to signal failure.
    */
   public ComplexMatrix3 setZero() {
      this.r00 = 0.0D;
      this.r01 = 0.0D;
      this.r02 = 0.0D;
      this.r10 = 0.0D;
      this.r11 = 0.0D;
      this.r12 = 0.0D;
      this.r20 = 0.0D;
      this.r21 = 0.0D;
      this.r22 = 0.0D;
      this.i00 = 0.0D;
      this.i01 = 0.0D;
      this.i02 = 0.0D;
      this.i10 = 0.0D;
      this.i11 = 0.0D;
      this.i12 = 0.0D;
      this.i20 = 0.0D;
      this.i21 = 0.0D;
      this.i22 = 0.0D;
      this.invalidFlag = 1;
      this.isOneCached = this.isUnit();
      return this;
   }

   /**
    * Zeros every part with invalidFlag 0. isOneCached is set to false directly, which agrees with
    * isUnit for a zero matrix.
    */
   public ComplexMatrix3 reset() {
      this.r00 = 0.0D;
      this.r01 = 0.0D;
      this.r02 = 0.0D;
      this.r10 = 0.0D;
      this.r11 = 0.0D;
      this.r12 = 0.0D;
      this.r20 = 0.0D;
      this.r21 = 0.0D;
      this.r22 = 0.0D;
      this.i00 = 0.0D;
      this.i01 = 0.0D;
      this.i02 = 0.0D;
      this.i10 = 0.0D;
      this.i11 = 0.0D;
      this.i12 = 0.0D;
      this.i20 = 0.0D;
      this.i21 = 0.0D;
      this.i22 = 0.0D;
      this.invalidFlag = 0;
      this.isOneCached = false;
      return this;
   }

   /**
    * Copies every part and invalidFlag before isUnit runs, so a source with flag 1 never yields
    * isOneCached true. Passing this leaves the matrix unchanged.
    */
   public ComplexMatrix3 set(ComplexMatrix3 other) {
      this.r00 = other.r00;
      this.r01 = other.r01;
      this.r02 = other.r02;
      this.r10 = other.r10;
      this.r11 = other.r11;
      this.r12 = other.r12;
      this.r20 = other.r20;
      this.r21 = other.r21;
      this.r22 = other.r22;
      this.i00 = other.i00;
      this.i01 = other.i01;
      this.i02 = other.i02;
      this.i10 = other.i10;
      this.i11 = other.i11;
      this.i12 = other.i12;
      this.i20 = other.i20;
      this.i21 = other.i21;
      this.i22 = other.i22;
      this.invalidFlag = other.invalidFlag;
      this.isOneCached = this.isUnit();
      return this;
   }

   /**
    * Builds diag(x, y, z) with complex diagonal entries taken from the Vec's parts and zero
    * elsewhere. invalidFlag is taken from diagonal.state, so a non-zero state carries over to the
    * matrix.
    */
   public ComplexMatrix3 setFromVec(Vec diagonal) {
      this.r00 = diagonal.x;
      this.r01 = 0.0D;
      this.r02 = 0.0D;
      this.r10 = 0.0D;
      this.r11 = diagonal.y;
      this.r12 = 0.0D;
      this.r20 = 0.0D;
      this.r21 = 0.0D;
      this.r22 = diagonal.z;
      this.i00 = diagonal.xImag;
      this.i01 = 0.0D;
      this.i02 = 0.0D;
      this.i10 = 0.0D;
      this.i11 = diagonal.yImag;
      this.i12 = 0.0D;
      this.i20 = 0.0D;
      this.i21 = 0.0D;
      this.i22 = diagonal.zImag;
      this.invalidFlag = diagonal.state;
      this.isOneCached = this.isUnit();
      return this;
   }

   /**
    * Frobenius norm: the square root of the summed squares of all eighteen parts, that is of
    * |entry|² over the nine entries. Example: the identity gives √3 ≈ 1.732, and a lone entry 3 +
    * 4i gives 5. Very large parts can overflow the squares to infinity before the root is taken.
    */
   public double norm() {
      return Math.sqrt(
         this.r00 * this.r00
            + this.i00 * this.i00
            + this.r01 * this.r01
            + this.i01 * this.i01
            + this.r02 * this.r02
            + this.i02 * this.i02
            + this.r10 * this.r10
            + this.i10 * this.i10
            + this.r11 * this.r11
            + this.i11 * this.i11
            + this.r12 * this.r12
            + this.i12 * this.i12
            + this.r20 * this.r20
            + this.i20 * this.i20
            + this.r21 * this.r21
            + this.i21 * this.i21
            + this.r22 * this.r22
            + this.i22 * this.i22
      );
   }

   @Override
   public final boolean equalsGeneric(Copyable other) {
      // Returns false for any other type and for null, since instanceof is false for null.
      return other instanceof ComplexMatrix3 ? this.equalsMatrix((ComplexMatrix3)other) : false;
   }

   public boolean equalsMatrix(ComplexMatrix3 other) {
      // Exact == on all eighteen parts and invalidFlag, with no tolerance. 0.0 and −0.0 count as
      // equal, while a NaN part makes a matrix unequal even to itself.
      return this.r00 == other.r00
         && this.r01 == other.r01
         && this.r02 == other.r02
         && this.r10 == other.r10
         && this.r11 == other.r11
         && this.r12 == other.r12
         && this.r20 == other.r20
         && this.r21 == other.r21
         && this.r22 == other.r22
         && this.i00 == other.i00
         && this.i01 == other.i01
         && this.i02 == other.i02
         && this.i10 == other.i10
         && this.i11 == other.i11
         && this.i12 == other.i12
         && this.i20 == other.i20
         && this.i21 == other.i21
         && this.i22 == other.i22
         && this.invalidFlag == other.invalidFlag;
   }

   @Override
   public final Object clone() {
      // Returns a fresh matrix from the copy constructor and does not use Object.clone.
      return new ComplexMatrix3(this);
   }

   @Override
   public final boolean matchesObject(Object other) {
      // Casts without checking, unlike equalsGeneric: another type throws ClassCastException, and
      // null throws NullPointerException inside equalsMatrix.
      return this.equalsMatrix((ComplexMatrix3)other);
   }

   /**
    * Copies this into the target through set; the cast throws ClassCastException for any other
    * type.
    */
   @Override
   public final void copyTo(Object target) {
      ((ComplexMatrix3)target).set(this);
   }

   @Override
   public final void copyFromObject(Object source) {
      this.set((ComplexMatrix3)source);
   }

   // this = other * this
   public ComplexMatrix3 multiplyBy(ComplexMatrix3 other) {
      // Product entry (r, c) is the complex dot product of row r of other with column c of this.
      // Real times real minus imaginary times imaginary gives the real part, e.g. re00 = Σk
      // other.r0k·this.rk0 − other.i0k·this.ik0. All results go into locals before any field is
      // written, so other may be this, which squares the matrix.
      double re00 = other.r00 * this.r00 + other.r01 * this.r10 + other.r02 * this.r20 - other.i00 * this.i00 - other.i01 * this.i10 - other.i02 * this.i20;
      double im00 = other.r00 * this.i00 + other.r01 * this.i10 + other.r02 * this.i20 + other.i00 * this.r00 + other.i01 * this.r10 + other.i02 * this.r20;
      double re10 = other.r10 * this.r00 + other.r11 * this.r10 + other.r12 * this.r20 - other.i10 * this.i00 - other.i11 * this.i10 - other.i12 * this.i20;
      double im10 = other.r10 * this.i00 + other.r11 * this.i10 + other.r12 * this.i20 + other.i10 * this.r00 + other.i11 * this.r10 + other.i12 * this.r20;
      double re20 = other.r20 * this.r00 + other.r21 * this.r10 + other.r22 * this.r20 - other.i20 * this.i00 - other.i21 * this.i10 - other.i22 * this.i20;
      double im20 = other.r20 * this.i00 + other.r21 * this.i10 + other.r22 * this.i20 + other.i20 * this.r00 + other.i21 * this.r10 + other.i22 * this.r20;
      double re01 = other.r00 * this.r01 + other.r01 * this.r11 + other.r02 * this.r21 - other.i00 * this.i01 - other.i01 * this.i11 - other.i02 * this.i21;
      double im01 = other.r00 * this.i01 + other.r01 * this.i11 + other.r02 * this.i21 + other.i00 * this.r01 + other.i01 * this.r11 + other.i02 * this.r21;
      double re11 = other.r10 * this.r01 + other.r11 * this.r11 + other.r12 * this.r21 - other.i10 * this.i01 - other.i11 * this.i11 - other.i12 * this.i21;
      double im11 = other.r10 * this.i01 + other.r11 * this.i11 + other.r12 * this.i21 + other.i10 * this.r01 + other.i11 * this.r11 + other.i12 * this.r21;
      double re21 = other.r20 * this.r01 + other.r21 * this.r11 + other.r22 * this.r21 - other.i20 * this.i01 - other.i21 * this.i11 - other.i22 * this.i21;
      double im21 = other.r20 * this.i01 + other.r21 * this.i11 + other.r22 * this.i21 + other.i20 * this.r01 + other.i21 * this.r11 + other.i22 * this.r21;
      double re02 = other.r00 * this.r02 + other.r01 * this.r12 + other.r02 * this.r22 - other.i00 * this.i02 - other.i01 * this.i12 - other.i02 * this.i22;
      double im02 = other.r00 * this.i02 + other.r01 * this.i12 + other.r02 * this.i22 + other.i00 * this.r02 + other.i01 * this.r12 + other.i02 * this.r22;
      double re12 = other.r10 * this.r02 + other.r11 * this.r12 + other.r12 * this.r22 - other.i10 * this.i02 - other.i11 * this.i12 - other.i12 * this.i22;
      double im12 = other.r10 * this.i02 + other.r11 * this.i12 + other.r12 * this.i22 + other.i10 * this.r02 + other.i11 * this.r12 + other.i12 * this.r22;
      double re22 = other.r20 * this.r02 + other.r21 * this.r12 + other.r22 * this.r22 - other.i20 * this.i02 - other.i21 * this.i12 - other.i22 * this.i22;
      double im22 = other.r20 * this.i02 + other.r21 * this.i12 + other.r22 * this.i22 + other.i20 * this.r02 + other.i21 * this.r12 + other.i22 * this.r22;
      // The fields are written only after every product exists; writing any earlier would feed new
      // values into later sums. invalidFlag is left as it was.
      this.r00 = re00;
      this.i00 = im00;
      this.r10 = re10;
      this.i10 = im10;
      this.r20 = re20;
      this.i20 = im20;
      this.r01 = re01;
      this.i01 = im01;
      this.r11 = re11;
      this.i11 = im11;
      this.r21 = re21;
      this.i21 = im21;
      this.r02 = re02;
      this.i02 = im02;
      this.r12 = re12;
      this.i12 = im12;
      this.r22 = re22;
      this.i22 = im22;
      this.isOneCached = this.isUnit();
      return this;
   }

   // this = this * other
   public ComplexMatrix3 multiplyRight(ComplexMatrix3 other) {
      // Same scheme as multiplyBy with the factors swapped: row r of this times column c of other.
      // Example: with this = diag(2, 1, 1), row 0 of the result is twice row 0 of other. other may
      // be this, because the results are held in locals first.
      double re00 = this.r00 * other.r00 + this.r01 * other.r10 + this.r02 * other.r20 - this.i00 * other.i00 - this.i01 * other.i10 - this.i02 * other.i20;
      double im00 = this.r00 * other.i00 + this.r01 * other.i10 + this.r02 * other.i20 + this.i00 * other.r00 + this.i01 * other.r10 + this.i02 * other.r20;
      double re10 = this.r10 * other.r00 + this.r11 * other.r10 + this.r12 * other.r20 - this.i10 * other.i00 - this.i11 * other.i10 - this.i12 * other.i20;
      double im10 = this.r10 * other.i00 + this.r11 * other.i10 + this.r12 * other.i20 + this.i10 * other.r00 + this.i11 * other.r10 + this.i12 * other.r20;
      double re20 = this.r20 * other.r00 + this.r21 * other.r10 + this.r22 * other.r20 - this.i20 * other.i00 - this.i21 * other.i10 - this.i22 * other.i20;
      double im20 = this.r20 * other.i00 + this.r21 * other.i10 + this.r22 * other.i20 + this.i20 * other.r00 + this.i21 * other.r10 + this.i22 * other.r20;
      double re01 = this.r00 * other.r01 + this.r01 * other.r11 + this.r02 * other.r21 - this.i00 * other.i01 - this.i01 * other.i11 - this.i02 * other.i21;
      double im01 = this.r00 * other.i01 + this.r01 * other.i11 + this.r02 * other.i21 + this.i00 * other.r01 + this.i01 * other.r11 + this.i02 * other.r21;
      double re11 = this.r10 * other.r01 + this.r11 * other.r11 + this.r12 * other.r21 - this.i10 * other.i01 - this.i11 * other.i11 - this.i12 * other.i21;
      double im11 = this.r10 * other.i01 + this.r11 * other.i11 + this.r12 * other.i21 + this.i10 * other.r01 + this.i11 * other.r11 + this.i12 * other.r21;
      double re21 = this.r20 * other.r01 + this.r21 * other.r11 + this.r22 * other.r21 - this.i20 * other.i01 - this.i21 * other.i11 - this.i22 * other.i21;
      double im21 = this.r20 * other.i01 + this.r21 * other.i11 + this.r22 * other.i21 + this.i20 * other.r01 + this.i21 * other.r11 + this.i22 * other.r21;
      double re02 = this.r00 * other.r02 + this.r01 * other.r12 + this.r02 * other.r22 - this.i00 * other.i02 - this.i01 * other.i12 - this.i02 * other.i22;
      double im02 = this.r00 * other.i02 + this.r01 * other.i12 + this.r02 * other.i22 + this.i00 * other.r02 + this.i01 * other.r12 + this.i02 * other.r22;
      double re12 = this.r10 * other.r02 + this.r11 * other.r12 + this.r12 * other.r22 - this.i10 * other.i02 - this.i11 * other.i12 - this.i12 * other.i22;
      double im12 = this.r10 * other.i02 + this.r11 * other.i12 + this.r12 * other.i22 + this.i10 * other.r02 + this.i11 * other.r12 + this.i12 * other.r22;
      double re22 = this.r20 * other.r02 + this.r21 * other.r12 + this.r22 * other.r22 - this.i20 * other.i02 - this.i21 * other.i12 - this.i22 * other.i22;
      double im22 = this.r20 * other.i02 + this.r21 * other.i12 + this.r22 * other.i22 + this.i20 * other.r02 + this.i21 * other.r12 + this.i22 * other.r22;
      this.r00 = re00;
      this.i00 = im00;
      this.r10 = re10;
      this.i10 = im10;
      this.r20 = re20;
      this.i20 = im20;
      this.r01 = re01;
      this.i01 = im01;
      this.r11 = re11;
      this.i11 = im11;
      this.r21 = re21;
      this.i21 = im21;
      this.r02 = re02;
      this.i02 = im02;
      this.r12 = re12;
      this.i12 = im12;
      this.r22 = re22;
      this.i22 = im22;
      this.isOneCached = this.isUnit();
      return this;
   }

   // Outer product column * row^T of two complex vectors.
   public ComplexMatrix3 setFromVecProduct(Vec column, Vec row) {
      // Entry (r, c) is the complex product column_r·row_c with neither vector conjugated.
      // Example: column (1, 0, 0) and a row whose only non-zero part is yImag = 1 give the single
      // entry i at (0,1).
      this.r00 = column.x * row.x - column.xImag * row.xImag;
      this.r10 = column.y * row.x - column.yImag * row.xImag;
      this.r20 = column.z * row.x - column.zImag * row.xImag;
      this.r01 = column.x * row.y - column.xImag * row.yImag;
      this.r11 = column.y * row.y - column.yImag * row.yImag;
      this.r21 = column.z * row.y - column.zImag * row.yImag;
      this.r02 = column.x * row.z - column.xImag * row.zImag;
      this.r12 = column.y * row.z - column.yImag * row.zImag;
      this.r22 = column.z * row.z - column.zImag * row.zImag;
      this.i00 = column.x * row.xImag + column.xImag * row.x;
      this.i10 = column.y * row.xImag + column.yImag * row.x;
      this.i20 = column.z * row.xImag + column.zImag * row.x;
      this.i01 = column.x * row.yImag + column.xImag * row.y;
      this.i11 = column.y * row.yImag + column.yImag * row.y;
      this.i21 = column.z * row.yImag + column.zImag * row.y;
      this.i02 = column.x * row.zImag + column.xImag * row.z;
      this.i12 = column.y * row.zImag + column.yImag * row.z;
      this.i22 = column.z * row.zImag + column.zImag * row.z;
      this.isOneCached = this.isUnit();
      return this;
   }

   /**
    * Swaps the pairs (1,0)/(0,1), (2,0)/(0,2) and (2,1)/(1,2) in both the real and the imaginary
    * parts, without conjugating, so the result is the plain transpose. One temporary per pair is
    * enough, and swap10, swap20 and swap21 are reused for the imaginary pass.
    */
   public ComplexMatrix3 transpose() {
      double swap10 = this.r10;
      this.r10 = this.r01;
      this.r01 = swap10;
      double swap20 = this.r20;
      this.r20 = this.r02;
      this.r02 = swap20;
      double swap21 = this.r21;
      this.r21 = this.r12;
      this.r12 = swap21;
      swap10 = this.i10;
      this.i10 = this.i01;
      this.i01 = swap10;
      swap20 = this.i20;
      this.i20 = this.i02;
      this.i02 = swap20;
      swap21 = this.i21;
      this.i21 = this.i12;
      this.i12 = swap21;
      this.isOneCached = this.isUnit();
      return this;
   }

   /**
    * Adds entry by entry; other may be this, which doubles every entry. invalidFlag is kept.
    */
   public ComplexMatrix3 add(ComplexMatrix3 other) {
      this.r00 += other.r00;
      this.r01 += other.r01;
      this.r02 += other.r02;
      this.r10 += other.r10;
      this.r11 += other.r11;
      this.r12 += other.r12;
      this.r20 += other.r20;
      this.r21 += other.r21;
      this.r22 += other.r22;
      this.i00 += other.i00;
      this.i01 += other.i01;
      this.i02 += other.i02;
      this.i10 += other.i10;
      this.i11 += other.i11;
      this.i12 += other.i12;
      this.i20 += other.i20;
      this.i21 += other.i21;
      this.i22 += other.i22;
      this.isOneCached = this.isUnit();
      return this;
   }

   /**
    * Subtracts entry by entry; passing this yields the zero matrix and keeps invalidFlag as it
    * was.
    */
   public ComplexMatrix3 subtract(ComplexMatrix3 other) {
      this.r00 -= other.r00;
      this.r01 -= other.r01;
      this.r02 -= other.r02;
      this.r10 -= other.r10;
      this.r11 -= other.r11;
      this.r12 -= other.r12;
      this.r20 -= other.r20;
      this.r21 -= other.r21;
      this.r22 -= other.r22;
      this.i00 -= other.i00;
      this.i01 -= other.i01;
      this.i02 -= other.i02;
      this.i10 -= other.i10;
      this.i11 -= other.i11;
      this.i12 -= other.i12;
      this.i20 -= other.i20;
      this.i21 -= other.i21;
      this.i22 -= other.i22;
      this.isOneCached = this.isUnit();
      return this;
   }

   public ComplexMatrix3 subtractComplexDiagonal(Complex value) {
      this.r00 -= value.real;
      this.r11 -= value.real;
      this.r22 -= value.real;
      this.i00 -= value.imag;
      this.i11 -= value.imag;
      this.i22 -= value.imag;
      this.isOneCached = this.isUnit();
      return this;
   }

   // this = this + this^T
   public ComplexMatrix3 doubleDiagonal() {
      // Each diagonal part doubles, and each off-diagonal pair is replaced by its sum in both
      // slots: r01 = 2 and r10 = 3 both become 5. The sum is stored in the upper slot first and
      // then copied down, so the two lines of each pair must stay in this order.
      this.r00 += this.r00;
      this.r11 += this.r11;
      this.r22 += this.r22;
      this.i00 += this.i00;
      this.i11 += this.i11;
      this.i22 += this.i22;
      this.r01 += this.r10;
      this.r10 = this.r01;
      this.r02 += this.r20;
      this.r20 = this.r02;
      this.r12 += this.r21;
      this.r21 = this.r12;
      this.i01 += this.i10;
      this.i10 = this.i01;
      this.i02 += this.i20;
      this.i20 = this.i02;
      this.i12 += this.i21;
      this.i21 = this.i12;
      this.isOneCached = this.isUnit();
      return this;
   }

   // Antisymmetric cross-product matrix of the vector.
   public ComplexMatrix3 setFromVector(Vec vec) {
      // For vec = (x, y, z) the rows are (0, z, −y), (−z, 0, x) and (y, −x, 0). So M·w equals the
      // cross product w × vec without conjugation, and Mᵀ = −M. Example: vec = (0, 0, 1) and w =
      // (1, 0, 0) give M·w = (0, −1, 0).
      this.i00 = 0.0D;
      this.r00 = 0.0D;
      this.r01 = vec.z;
      this.i01 = vec.zImag;
      this.r02 = -vec.y;
      this.i02 = -vec.yImag;
      this.r10 = -vec.z;
      this.i10 = -vec.zImag;
      this.i11 = 0.0D;
      this.r11 = 0.0D;
      this.r12 = vec.x;
      this.i12 = vec.xImag;
      this.r20 = vec.y;
      this.i20 = vec.yImag;
      this.r21 = -vec.x;
      this.i21 = -vec.xImag;
      this.i22 = 0.0D;
      this.r22 = 0.0D;
      this.isOneCached = this.isUnit();
      return this;
   }

   /**
    * Computes Bᵀ·middle·B, where B is the cross-product matrix of vec held in tmpMatrix2 under its
    * lock. this is overwritten with B and transposed before middle is read, so middle must not be
    * this. The set call also copies tmpMatrix2's invalidFlag into this.
    */
   public ComplexMatrix3 conjugateBy(ComplexMatrix3 middle, Vec vec) {
      synchronized(tmpMatrix2) {
         tmpMatrix2.setFromVector(vec);
         this.set(tmpMatrix2);
         this.transpose();
         this.multiplyRight(middle);
         this.multiplyRight(tmpMatrix2);
      }

      this.isOneCached = this.isUnit();
      return this;
   }

   // 0 if the entries (1,2), (2,0) and (0,1) all vanish, otherwise 1, 2 or 3 for the largest of them.
   public int classify() {
      // Compares the squared moduli of the three entries. The vanishing test needs all three below
      // 1e-10, so moduli up to about 1e-5 count as zero. Code 1 needs norm12 strictly above both
      // others, and norm20 = norm01 gives 3. Example: squared moduli 4, 4 and 1 for (1,2), (2,0)
      // and (0,1) give 2. For any non-zero code, the named entry has the largest squared modulus,
      // and that modulus is at least 1e-10.
      double norm12 = this.r12 * this.r12 + this.i12 * this.i12;
      double norm20 = this.r20 * this.r20 + this.i20 * this.i20;
      double norm01 = this.r01 * this.r01 + this.i01 * this.i01;
      if (1.0E-10D > norm12 && 1.0E-10D > norm20 && 1.0E-10D > norm01) {
         return 0;
      } else {
         return norm12 > norm20 && norm12 > norm01 ? 1 : (norm20 > norm01 ? 2 : 3);
      }
   }

   // Adds to this the given cross-product matrix, scaled with the square root of a 2x2 minor of this.
   public ComplexMatrix3 sqrtInto(ComplexMatrix3 cross) {
      // The classify code of cross picks which entry of cross is scaled and which 2×2 minor of
      // this supplies the square root; code 0 adds nothing. cross is scaled in place by
      // multiplyComplexParts, so the caller's matrix comes back changed.
      switch (cross.classify()) {
         case 1:
            // Case 1 takes the complex minor of rows and columns 1 and 2 with its sign flipped:
            // −(m11·m22 − m12·m21).
            double minorRe = -(this.r11 * this.r22 - this.i11 * this.i22 - (this.r12 * this.r21 - this.i12 * this.i21));
            double minorIm = -(this.i11 * this.r22 + this.r11 * this.i22 - (this.i12 * this.r21 + this.r12 * this.i21));
            // Takes the principal square root in polar form. The modulus is √(√(re² + im²)) and
            // the angle is half of atan2, which lies in (−π, π], so the root's real part is never
            // negative. Example: a minor of −4 gives modulus 2, angle π and root 2i.
            double rootAbs = Math.sqrt(Math.sqrt(minorRe * minorRe + minorIm * minorIm));
            double angle = Math.atan2(minorIm, minorRe);
            double rootRe = rootAbs * Math.cos(angle / 2.0D);
            double rootIm = rootAbs * Math.sin(angle / 2.0D);
            // The factor is root / cross(1,2), computed as root·conj(c)/|c|², so after scaling the
            // (1,2) entry of cross equals the root. classify guarantees |c|² ≥ 1e-10 here, so the
            // divisor is non-zero. Example: root 2i and c = 2 give factor i.
            double normSq = cross.r12 * cross.r12 + cross.i12 * cross.i12;
            double factorRe = (rootRe * cross.r12 + rootIm * cross.i12) / normSq;
            double factorIm = (-rootRe * cross.i12 + rootIm * cross.r12) / normSq;
            cross.multiplyComplexParts(factorRe, factorIm);
            this.add(cross);
            this.isOneCached = this.isUnit();
            return this;
         case 2:
            // Case 2 works like case 1, with the minor of rows and columns 2 and 0 and the (2,0)
            // entry of cross.
            minorRe = -(this.r22 * this.r00 - this.i22 * this.i00 - (this.r20 * this.r02 - this.i20 * this.i02));
            minorIm = -(this.i22 * this.r00 + this.r22 * this.i00 - (this.i20 * this.r02 + this.r20 * this.i02));
            rootAbs = Math.sqrt(Math.sqrt(minorRe * minorRe + minorIm * minorIm));
            angle = Math.atan2(minorIm, minorRe);
            rootRe = rootAbs * Math.cos(angle / 2.0D);
            rootIm = rootAbs * Math.sin(angle / 2.0D);
            normSq = cross.r20 * cross.r20 + cross.i20 * cross.i20;
            factorRe = (rootRe * cross.r20 + rootIm * cross.i20) / normSq;
            factorIm = (-rootRe * cross.i20 + rootIm * cross.r20) / normSq;
            cross.multiplyComplexParts(factorRe, factorIm);
            this.add(cross);
            this.isOneCached = this.isUnit();
            return this;
         case 3:
            // Case 3 uses the minor of rows and columns 0 and 1 and the (0,1) entry; instead of
            // returning, it breaks to the refresh after the switch.
            minorRe = -(this.r00 * this.r11 - this.i00 * this.i11 - (this.r01 * this.r10 - this.i01 * this.i10));
            minorIm = -(this.i00 * this.r11 + this.r00 * this.i11 - (this.i01 * this.r10 + this.r01 * this.i10));
            rootAbs = Math.sqrt(Math.sqrt(minorRe * minorRe + minorIm * minorIm));
            angle = Math.atan2(minorIm, minorRe);
            rootRe = rootAbs * Math.cos(angle / 2.0D);
            rootIm = rootAbs * Math.sin(angle / 2.0D);
            normSq = cross.r01 * cross.r01 + cross.i01 * cross.i01;
            factorRe = (rootRe * cross.r01 + rootIm * cross.i01) / normSq;
            factorIm = (-rootRe * cross.i01 + rootIm * cross.r01) / normSq;
            cross.multiplyComplexParts(factorRe, factorIm);
            this.add(cross);
            break;
         default:
            this.isOneCached = this.isUnit();
      }

      this.isOneCached = this.isUnit();
      return this;
   }

   // Takes the first column of cofactors that does not vanish and passes its cross-product matrix to sqrtInto.
   public ComplexMatrix3 inverse() {
      // Column 0 of the adjugate, the same values as re00, re10 and re20 in multiplyAdjoint; each
      // coordinate is a complex 2×2 determinant written out as real and imaginary parts.
      tmpVec.x = this.r11 * this.r22 - this.i11 * this.i22 - this.r21 * this.r12 + this.i21 * this.i12;
      tmpVec.xImag = this.r11 * this.i22 + this.i11 * this.r22 - this.r21 * this.i12 - this.i21 * this.r12;
      tmpVec.y = this.r21 * this.r02 - this.i21 * this.i02 - this.r01 * this.r22 + this.i01 * this.i22;
      tmpVec.yImag = this.r21 * this.i02 + this.i21 * this.r02 - this.r01 * this.i22 - this.i01 * this.r22;
      tmpVec.z = this.r01 * this.r12 - this.i01 * this.i12 - this.r11 * this.r02 + this.i11 * this.i02;
      tmpVec.zImag = this.r01 * this.i12 + this.i01 * this.r12 - this.r11 * this.i02 - this.i11 * this.r02;
      // If that column's squaredNorm is below 1e-10, column 1 is used, built with the opposite
      // sign to multiplyAdjoint's re01, re11 and re21. The sign does not change the result,
      // because sqrtInto rescales the cross matrix so that its chosen entry equals the root.
      if (tmpVec.squaredNorm() < 1.0E-10D) {
         tmpVec.x = this.r10 * this.r22 - this.i10 * this.i22 - this.r20 * this.r12 + this.i20 * this.i12;
         tmpVec.xImag = this.r10 * this.i22 + this.i10 * this.r22 - this.r20 * this.i12 - this.i20 * this.r12;
         tmpVec.y = this.r20 * this.r02 - this.i20 * this.i02 - this.r00 * this.r22 + this.i00 * this.i22;
         tmpVec.yImag = this.r20 * this.i02 + this.i20 * this.r02 - this.r00 * this.i22 - this.i00 * this.r22;
         tmpVec.z = this.r00 * this.r12 - this.i00 * this.i12 - this.r10 * this.r02 + this.i10 * this.i02;
         tmpVec.zImag = this.r00 * this.i12 + this.i00 * this.r12 - this.r10 * this.i02 - this.i10 * this.r02;
      }

      // The last fallback, column 2 of the adjugate, is kept even when its norm is also small. In
      // that case classify may return 0 and sqrtInto adds nothing.
      if (tmpVec.squaredNorm() < 1.0E-10D) {
         tmpVec.x = this.r10 * this.r21 - this.i10 * this.i21 - this.r20 * this.r11 + this.i20 * this.i11;
         tmpVec.xImag = this.r10 * this.i21 + this.i10 * this.r21 - this.r20 * this.i11 - this.i20 * this.r11;
         tmpVec.y = this.r20 * this.r01 - this.i20 * this.i01 - this.r00 * this.r21 + this.i00 * this.i21;
         tmpVec.yImag = this.r20 * this.i01 + this.i20 * this.r01 - this.r00 * this.i21 - this.i00 * this.r21;
         tmpVec.z = this.r00 * this.r11 - this.i00 * this.i11 - this.r10 * this.r01 + this.i10 * this.i01;
         tmpVec.zImag = this.r00 * this.i11 + this.i00 * this.r11 - this.r10 * this.i01 - this.i10 * this.r01;
      }

      // tmpVec and tmpMatrix are static and written here without a lock; tmpMatrix comes back from
      // sqrtInto scaled.
      tmpMatrix.setFromVector(tmpVec);
      this.sqrtInto(tmpMatrix);
      this.isOneCached = this.isUnit();
      return this;
   }

   // Copies the column and the row through the first non-vanishing entry; both become zero if there is none.
   public void splitFixedPoints(Vec columnOut, Vec rowOut) {
      // Probes the entries in column-major order, (0,0), (1,0), (2,0), (0,1) and so on, with
      // isNonZeroPair. The first hit fixes both outputs: columnOut is that entry's column and
      // rowOut its row. Example: if only (2,1) and (1,2) are non-zero, (2,1) is found first, so
      // columnOut is column 1 and rowOut is row 2.
      if (isNonZeroPair(this.r00, this.i00)) {
         columnOut.setComplex(this.r00, this.i00, this.r10, this.i10, this.r20, this.i20);
         rowOut.setComplex(this.r00, this.i00, this.r01, this.i01, this.r02, this.i02);
      } else if (isNonZeroPair(this.r10, this.i10)) {
         columnOut.setComplex(this.r00, this.i00, this.r10, this.i10, this.r20, this.i20);
         rowOut.setComplex(this.r10, this.i10, this.r11, this.i11, this.r12, this.i12);
      } else if (isNonZeroPair(this.r20, this.i20)) {
         columnOut.setComplex(this.r00, this.i00, this.r10, this.i10, this.r20, this.i20);
         rowOut.setComplex(this.r20, this.i20, this.r21, this.i21, this.r22, this.i22);
      } else if (isNonZeroPair(this.r01, this.i01)) {
         columnOut.setComplex(this.r01, this.i01, this.r11, this.i11, this.r21, this.i21);
         rowOut.setComplex(this.r00, this.i00, this.r01, this.i01, this.r02, this.i02);
      } else if (isNonZeroPair(this.r11, this.i11)) {
         columnOut.setComplex(this.r01, this.i01, this.r11, this.i11, this.r21, this.i21);
         rowOut.setComplex(this.r10, this.i10, this.r11, this.i11, this.r12, this.i12);
      } else if (isNonZeroPair(this.r21, this.i21)) {
         columnOut.setComplex(this.r01, this.i01, this.r11, this.i11, this.r21, this.i21);
         rowOut.setComplex(this.r20, this.i20, this.r21, this.i21, this.r22, this.i22);
      } else if (isNonZeroPair(this.r02, this.i02)) {
         columnOut.setComplex(this.r02, this.i02, this.r12, this.i12, this.r22, this.i22);
         rowOut.setComplex(this.r00, this.i00, this.r01, this.i01, this.r02, this.i02);
      } else if (isNonZeroPair(this.r12, this.i12)) {
         columnOut.setComplex(this.r02, this.i02, this.r12, this.i12, this.r22, this.i22);
         rowOut.setComplex(this.r10, this.i10, this.r11, this.i11, this.r12, this.i12);
      } else if (isNonZeroPair(this.r22, this.i22)) {
         columnOut.setComplex(this.r02, this.i02, this.r12, this.i12, this.r22, this.i22);
         rowOut.setComplex(this.r20, this.i20, this.r21, this.i21, this.r22, this.i22);
      } else {
         // Every part of all nine entries lies within 1e-10 of zero, so both outputs are cleared
         // with Vec.setZero.
         columnOut.setZero();
         rowOut.setZero();
      }
   }

   /**
    * Static scratch for decompose, shared by every caller and used without a lock.
    */
   private static ComplexMatrix3 tmpMatrixF = new ComplexMatrix3();
   private static ComplexMatrix3 tmpMatrixG = new ComplexMatrix3();

   /**
    * With F as the cross-product matrix of point, forms G = Fᵀ·this·F. sqrtInto then scales F by a
    * square root taken from a 2×2 minor of G and adds it to G. splitFixedPoints reads a column of
    * the result into first and a row into second. Each call in the chain returns tmpMatrixG, so
    * the chain stays on that matrix.
    */
   public void decompose(Vec point, Vec first, Vec second) {
      tmpMatrixF.setFromVector(point);
      tmpMatrixG.set(tmpMatrixF).transpose().multiplyRight(this).multiplyRight(tmpMatrixF);
      tmpMatrixG.sqrtInto(tmpMatrixF);
      tmpMatrixG.splitFixedPoints(first, second);
   }

   private static Vec tmpVecH = new Vec(0.0D, 0.0D, 0.0D);
   private static Vec tmpVecI = new Vec(0.0D, 0.0D, 0.0D);

   /**
    * Builds H = third(this)·other(0,0) − third(other)·this(0,0) with setFromMatrixThird, halves
    * its z part and rescales it with normalizeMax. It then hands H to decompose as the point, and
    * decompose works on this.
    */
   public void computeFixedVectors(ComplexMatrix3 other, Vec first, Vec second) {
      tmpVecH.setFromMatrixThird(this).multiply(other.r00, other.i00);
      tmpVecI.setFromMatrixThird(other).multiply(this.r00, this.i00);
      tmpVecH.subtract(tmpVecI);
      tmpVecH.z /= 2.0D;
      tmpVecH.zImag /= 2.0D;
      tmpVecH.normalizeMax();
      // decompose reads tmpVecH only through setFromVector and uses its own scratch matrices, so H
      // stays intact while it runs.
      this.decompose(tmpVecH, first, second);
   }

   /**
    * Static scratch for computeCrossVectors, shared by every caller and used without a lock.
    */
   private static final Vec tmpVecJ = new Vec(0.0D, 0.0D, 0.0D);
   private static final Vec tmpVecK = new Vec(0.0D, 0.0D, 0.0D);
   private static final Vec tmpVecL = new Vec(0.0D, 0.0D, 0.0D);
   private static final Vec tmpVecM = new Vec(0.0D, 0.0D, 0.0D);
   private static final Vec tmpVecN = new Vec(0.0D, 0.0D, 0.0D);
   private static final Vec tmpVecO = new Vec(0.0D, 0.0D, 0.0D);
   private static final Complex tmpComplexP = new Complex();
   private static final Complex tmpComplexQ = new Complex();
   private static final Complex tmpComplexR = new Complex();
   private static final Complex tmpComplexS = new Complex();
   private static final Complex tmpComplexT = new Complex();
   private static final ComplexMatrix3 tmpMatrixU = new ComplexMatrix3();

   /**
    * Two values from determinantSlots and two from productOfSlots of this and other feed
    * setCubeRoots, which fills tmpVecJ. Two complex weights t come from tmpVecJ through mulVec,
    * once against Vec.ONES and once against Vec.COMPLEX_XYZ. For each t, the matrix t·this + other
    * goes through inverse and then splitFixedPoints, giving one pair of vectors.
    */
   public void computeCrossVectors(ComplexMatrix3 other, Vec out1, Vec out2, Vec out3, Vec out4) {
      tmpComplexP.determinantSlots(this);
      tmpComplexR.productOfSlots(this, other);
      tmpComplexQ.productOfSlots(other, this);
      tmpComplexS.determinantSlots(other);
      tmpVecJ.setCubeRoots(tmpComplexP, tmpComplexQ, tmpComplexR, tmpComplexS);
      tmpComplexT.mulVec(tmpVecJ, Vec.ONES);
      // tmpMatrixU is reloaded from this for each weight because inverse changes it in place; that
      // inverse also writes the shared tmpVec and tmpMatrix.
      tmpMatrixU.set(this).multiplyComplex(tmpComplexT).add(other);
      tmpMatrixU.inverse();
      tmpMatrixU.splitFixedPoints(tmpVecM, tmpVecL);
      tmpComplexT.mulVec(tmpVecJ, Vec.COMPLEX_XYZ);
      tmpMatrixU.set(this).multiplyComplex(tmpComplexT).add(other);
      tmpMatrixU.inverse();
      tmpMatrixU.splitFixedPoints(tmpVecN, tmpVecO);
      // The pairs are out1 = M×N, out2 = L×N, out3 = M×O and out4 = L×O. M and N are the column
      // outputs of splitFixedPoints, L and O the row outputs, and each cross product is normalized
      // by length.
      out1.setCross(tmpVecM, tmpVecN).normalizeLength();
      out2.setCross(tmpVecL, tmpVecN).normalizeLength();
      out3.setCross(tmpVecM, tmpVecO).normalizeLength();
      out4.setCross(tmpVecL, tmpVecO).normalizeLength();
   }

   // this = (vec^T first vec) * second - (vec^T second vec) * first
   public ComplexMatrix3 sandwich(ComplexMatrix3 first, ComplexMatrix3 second, Vec vec) {
      double secondRe0 = second.r00 * vec.x - second.i00 * vec.xImag + second.r10 * vec.y - second.i10 * vec.yImag + second.r20 * vec.z - second.i20 * vec.zImag;
      double secondRe1 = second.r01 * vec.x - second.i01 * vec.xImag + second.r11 * vec.y - second.i11 * vec.yImag + second.r21 * vec.z - second.i21 * vec.zImag;
      double secondRe2 = second.r02 * vec.x - second.i02 * vec.xImag + second.r12 * vec.y - second.i12 * vec.yImag + second.r22 * vec.z - second.i22 * vec.zImag;
      double secondIm0 = second.r00 * vec.xImag + second.i00 * vec.x + second.r10 * vec.yImag + second.i10 * vec.y + second.r20 * vec.zImag + second.i20 * vec.z;
      double secondIm1 = second.r01 * vec.xImag + second.i01 * vec.x + second.r11 * vec.yImag + second.i11 * vec.y + second.r21 * vec.zImag + second.i21 * vec.z;
      double secondIm2 = second.r02 * vec.xImag + second.i02 * vec.x + second.r12 * vec.yImag + second.i12 * vec.y + second.r22 * vec.zImag + second.i22 * vec.z;
      double secondFormRe = vec.x * secondRe0 - vec.xImag * secondIm0 + vec.y * secondRe1 - vec.yImag * secondIm1 + vec.z * secondRe2 - vec.zImag * secondIm2;
      double secondFormIm = vec.x * secondIm0 + vec.xImag * secondRe0 + vec.y * secondIm1 + vec.yImag * secondRe1 + vec.z * secondIm2 + vec.zImag * secondRe2;
      // first's form is computed the same way; both forms are complete before any field of this is
      // written.
      double firstRe0 = first.r00 * vec.x - first.i00 * vec.xImag + first.r10 * vec.y - first.i10 * vec.yImag + first.r20 * vec.z - first.i20 * vec.zImag;
      double firstRe1 = first.r01 * vec.x - first.i01 * vec.xImag + first.r11 * vec.y - first.i11 * vec.yImag + first.r21 * vec.z - first.i21 * vec.zImag;
      double firstRe2 = first.r02 * vec.x - first.i02 * vec.xImag + first.r12 * vec.y - first.i12 * vec.yImag + first.r22 * vec.z - first.i22 * vec.zImag;
      double firstIm0 = first.r00 * vec.xImag + first.i00 * vec.x + first.r10 * vec.yImag + first.i10 * vec.y + first.r20 * vec.zImag + first.i20 * vec.z;
      double firstIm1 = first.r01 * vec.xImag + first.i01 * vec.x + first.r11 * vec.yImag + first.i11 * vec.y + first.r21 * vec.zImag + first.i21 * vec.z;
      double firstIm2 = first.r02 * vec.xImag + first.i02 * vec.x + first.r12 * vec.yImag + first.i12 * vec.y + first.r22 * vec.zImag + first.i22 * vec.z;
      double firstFormRe = vec.x * firstRe0 - vec.xImag * firstIm0 + vec.y * firstRe1 - vec.yImag * firstIm1 + vec.z * firstRe2 - vec.zImag * firstIm2;
      double firstFormIm = vec.x * firstIm0 + vec.xImag * firstRe0 + vec.y * firstIm1 + vec.yImag * firstRe1 + vec.z * firstIm2 + vec.zImag * firstRe2;
      // Each entry is second(r,c)·firstForm − first(r,c)·secondForm in complex arithmetic. The
      // result therefore always satisfies vecᵀ·this·vec = secondForm·firstForm −
      // firstForm·secondForm = 0.
      this.r00 = second.r00 * firstFormRe - second.i00 * firstFormIm - first.r00 * secondFormRe + first.i00 * secondFormIm;
      this.i00 = second.r00 * firstFormIm + second.i00 * firstFormRe - first.r00 * secondFormIm - first.i00 * secondFormRe;
      this.r10 = second.r10 * firstFormRe - second.i10 * firstFormIm - first.r10 * secondFormRe + first.i10 * secondFormIm;
      this.i10 = second.r10 * firstFormIm + second.i10 * firstFormRe - first.r10 * secondFormIm - first.i10 * secondFormRe;
      this.r20 = second.r20 * firstFormRe - second.i20 * firstFormIm - first.r20 * secondFormRe + first.i20 * secondFormIm;
      this.i20 = second.r20 * firstFormIm + second.i20 * firstFormRe - first.r20 * secondFormIm - first.i20 * secondFormRe;
      this.r01 = second.r01 * firstFormRe - second.i01 * firstFormIm - first.r01 * secondFormRe + first.i01 * secondFormIm;
      this.i01 = second.r01 * firstFormIm + second.i01 * firstFormRe - first.r01 * secondFormIm - first.i01 * secondFormRe;
      this.r11 = second.r11 * firstFormRe - second.i11 * firstFormIm - first.r11 * secondFormRe + first.i11 * secondFormIm;
      this.i11 = second.r11 * firstFormIm + second.i11 * firstFormRe - first.r11 * secondFormIm - first.i11 * secondFormRe;
      this.r21 = second.r21 * firstFormRe - second.i21 * firstFormIm - first.r21 * secondFormRe + first.i21 * secondFormIm;
      this.i21 = second.r21 * firstFormIm + second.i21 * firstFormRe - first.r21 * secondFormIm - first.i21 * secondFormRe;
      this.r02 = second.r02 * firstFormRe - second.i02 * firstFormIm - first.r02 * secondFormRe + first.i02 * secondFormIm;
      this.i02 = second.r02 * firstFormIm + second.i02 * firstFormRe - first.r02 * secondFormIm - first.i02 * secondFormRe;
      this.r12 = second.r12 * firstFormRe - second.i12 * firstFormIm - first.r12 * secondFormRe + first.i12 * secondFormIm;
      this.i12 = second.r12 * firstFormIm + second.i12 * firstFormRe - first.r12 * secondFormIm - first.i12 * secondFormRe;
      this.r22 = second.r22 * firstFormRe - second.i22 * firstFormIm - first.r22 * secondFormRe + first.i22 * secondFormIm;
      this.i22 = second.r22 * firstFormIm + second.i22 * firstFormRe - first.r22 * secondFormIm - first.i22 * secondFormRe;
      this.isOneCached = this.isUnit();
      return this;
   }

   public ComplexMatrix3 multiplyComplex(Complex factor) {
      // Multiplies each entry by factor as a complex number. The new real part waits in re because
      // the imaginary part still needs the old real part. Example: 1 + 2i times i gives −2 + i.
      double re = this.r00 * factor.real - this.i00 * factor.imag;
      double im = this.r00 * factor.imag + this.i00 * factor.real;
      this.r00 = re;
      this.i00 = im;
      re = this.r10 * factor.real - this.i10 * factor.imag;
      im = this.r10 * factor.imag + this.i10 * factor.real;
      this.r10 = re;
      this.i10 = im;
      re = this.r20 * factor.real - this.i20 * factor.imag;
      im = this.r20 * factor.imag + this.i20 * factor.real;
      this.r20 = re;
      this.i20 = im;
      re = this.r01 * factor.real - this.i01 * factor.imag;
      im = this.r01 * factor.imag + this.i01 * factor.real;
      this.r01 = re;
      this.i01 = im;
      re = this.r11 * factor.real - this.i11 * factor.imag;
      im = this.r11 * factor.imag + this.i11 * factor.real;
      this.r11 = re;
      this.i11 = im;
      re = this.r21 * factor.real - this.i21 * factor.imag;
      im = this.r21 * factor.imag + this.i21 * factor.real;
      this.r21 = re;
      this.i21 = im;
      re = this.r02 * factor.real - this.i02 * factor.imag;
      im = this.r02 * factor.imag + this.i02 * factor.real;
      this.r02 = re;
      this.i02 = im;
      re = this.r12 * factor.real - this.i12 * factor.imag;
      im = this.r12 * factor.imag + this.i12 * factor.real;
      this.r12 = re;
      this.i12 = im;
      re = this.r22 * factor.real - this.i22 * factor.imag;
      im = this.r22 * factor.imag + this.i22 * factor.real;
      this.r22 = re;
      this.i22 = im;
      this.isOneCached = this.isUnit();
      return this;
   }

   public ComplexMatrix3 multiplyComplexParts(double factorRe, double factorIm) {
      // Works like multiplyComplex with the factor given as two doubles; sqrtInto passes the
      // factor it computes this way.
      double re = this.r00 * factorRe - this.i00 * factorIm;
      double im = this.r00 * factorIm + this.i00 * factorRe;
      this.r00 = re;
      this.i00 = im;
      re = this.r10 * factorRe - this.i10 * factorIm;
      im = this.r10 * factorIm + this.i10 * factorRe;
      this.r10 = re;
      this.i10 = im;
      re = this.r20 * factorRe - this.i20 * factorIm;
      im = this.r20 * factorIm + this.i20 * factorRe;
      this.r20 = re;
      this.i20 = im;
      re = this.r01 * factorRe - this.i01 * factorIm;
      im = this.r01 * factorIm + this.i01 * factorRe;
      this.r01 = re;
      this.i01 = im;
      re = this.r11 * factorRe - this.i11 * factorIm;
      im = this.r11 * factorIm + this.i11 * factorRe;
      this.r11 = re;
      this.i11 = im;
      re = this.r21 * factorRe - this.i21 * factorIm;
      im = this.r21 * factorIm + this.i21 * factorRe;
      this.r21 = re;
      this.i21 = im;
      re = this.r02 * factorRe - this.i02 * factorIm;
      im = this.r02 * factorIm + this.i02 * factorRe;
      this.r02 = re;
      this.i02 = im;
      re = this.r12 * factorRe - this.i12 * factorIm;
      im = this.r12 * factorIm + this.i12 * factorRe;
      this.r12 = re;
      this.i12 = im;
      re = this.r22 * factorRe - this.i22 * factorIm;
      im = this.r22 * factorIm + this.i22 * factorRe;
      this.r22 = re;
      this.i22 = im;
      this.isOneCached = this.isUnit();
      return this;
   }

   public ComplexMatrix3 scale(double factor) {
      // Scales every part by a real number. −1 negates the matrix, and 0 zeros it while leaving
      // invalidFlag as it is.
      this.r00 *= factor;
      this.r10 *= factor;
      this.r20 *= factor;
      this.r01 *= factor;
      this.r11 *= factor;
      this.r21 *= factor;
      this.r02 *= factor;
      this.r12 *= factor;
      this.r22 *= factor;
      this.i00 *= factor;
      this.i10 *= factor;
      this.i20 *= factor;
      this.i01 *= factor;
      this.i11 *= factor;
      this.i21 *= factor;
      this.i02 *= factor;
      this.i12 *= factor;
      this.i22 *= factor;
      this.isOneCached = this.isUnit();
      return this;
   }

   @Override
   public String toString() {
      // Prints the rows with each entry as real, then "+i*", then imaginary, using
      // Double.toString, so a negative imaginary part appears as "+i*-2.0". The two branches
      // differ only in the " invalid" suffix added when invalidFlag is non-zero.
      return this.invalidFlag == 0
         ? "[["
            + this.r00
            + "+i*"
            + this.i00
            + " , "
            + this.r01
            + "+i*"
            + this.i01
            + " , "
            + this.r02
            + "+i*"
            + this.i02
            + "]\n ["
            + this.r10
            + "+i*"
            + this.i10
            + " , "
            + this.r11
            + "+i*"
            + this.i11
            + " , "
            + this.r12
            + "+i*"
            + this.i12
            + "]\n ["
            + this.r20
            + "+i*"
            + this.i20
            + " , "
            + this.r21
            + "+i*"
            + this.i21
            + " , "
            + this.r22
            + "+i*"
            + this.i22
            + "]]"
         : "[["
            + this.r00
            + "+i*"
            + this.i00
            + " , "
            + this.r01
            + "+i*"
            + this.i01
            + " , "
            + this.r02
            + "+i*"
            + this.i02
            + "]\n ["
            + this.r10
            + "+i*"
            + this.i10
            + " , "
            + this.r11
            + "+i*"
            + this.i11
            + " , "
            + this.r12
            + "+i*"
            + this.i12
            + "]\n ["
            + this.r20
            + "+i*"
            + this.i20
            + " , "
            + this.r21
            + "+i*"
            + this.i21
            + " , "
            + this.r22
            + "+i*"
            + this.i22
            + "]] invalid";
   }

   /**
    * Scratch shared by fixedPoints and fixedPointVectors, used without a lock.
    */
   private static final Vec tmpVecV = new Vec(0.0D, 0.0D, 0.0D);
   private static final Complex tmpComplexW = new Complex();
   private static final ComplexMatrix3 tmpMatrixX = new ComplexMatrix3();

   public void fixedPointVectors(Complex root1, Complex root2, Complex root3, Vec vec1, Vec vec2, Vec vec3) {
      // The determinant, the trace and tmpComplexW from productOfSlots(NEG_ONE, this) go to
      // setCubeRootsCore as (real, imaginary) pairs after a leading −1 + 0i. The first, second and
      // last pairs match the λ³, λ² and constant coefficients of det(A − λI) = −λ³ + tr(A)·λ² + …
      // + det(A). The three roots come out of tmpVecV through mulVec against ONES, COMPLEX_XYZ and
      // COMPLEX_ZYX.
      double detRe = this.coefficientL();
      double detIm = this.coefficientM();
      tmpComplexW.productOfSlots(NEG_ONE, this);
      double traceRe = this.traceSum();
      double traceIm = this.traceSumImag();
      tmpVecV.setCubeRootsCore(-1.0D, 0.0D, traceRe, traceIm, tmpComplexW.real, tmpComplexW.imag, detRe, detIm);
      root1.mulVec(tmpVecV, Vec.ONES);
      root2.mulVec(tmpVecV, Vec.COMPLEX_XYZ);
      root3.mulVec(tmpVecV, Vec.COMPLEX_ZYX);
      // For each root λ, tmpMatrixX holds A − λI, from which setFromMatrixGeneral derives the
      // vector before normalizeLength scales it. tmpMatrixX is reloaded from this each time
      // because subtractComplexDiagonal changes it in place.
      tmpMatrixX.set(this).subtractComplexDiagonal(root1);
      vec1.setFromMatrixGeneral(tmpMatrixX).normalizeLength();
      tmpMatrixX.set(this).subtractComplexDiagonal(root2);
      vec2.setFromMatrixGeneral(tmpMatrixX).normalizeLength();
      tmpMatrixX.set(this).subtractComplexDiagonal(root3);
      vec3.setFromMatrixGeneral(tmpMatrixX).normalizeLength();
   }

   public void fixedPoints(Complex root1, Complex root2, Complex root3) {
      // Computes the same roots as fixedPointVectors without the vectors, writing the same tmpVecV
      // and tmpComplexW.
      double detRe = this.coefficientL();
      double detIm = this.coefficientM();
      tmpComplexW.productOfSlots(NEG_ONE, this);
      double traceRe = this.traceSum();
      double traceIm = this.traceSumImag();
      tmpVecV.setCubeRootsCore(-1.0D, 0.0D, traceRe, traceIm, tmpComplexW.real, tmpComplexW.imag, detRe, detIm);
      root1.mulVec(tmpVecV, Vec.ONES);
      root2.mulVec(tmpVecV, Vec.COMPLEX_XYZ);
      root3.mulVec(tmpVecV, Vec.COMPLEX_ZYX);
   }

   // Real part of the determinant.
   public double coefficientL() {
      // Uses the rule of Sarrus with complex entries: three products along the diagonals minus
      // three along the anti-diagonals. The real part of a product abc expands to ar·br·cr −
      // ai·bi·cr − ai·br·ci − ar·bi·ci, so each Sarrus term takes four lines. Example: the
      // identity gives 1, and diag(i, i, 1) gives −1.
      return this.r00 * this.r11 * this.r22
         - this.i00 * this.i11 * this.r22
         - this.i00 * this.r11 * this.i22
         - this.r00 * this.i11 * this.i22
         + this.r20 * this.r01 * this.r12
         - this.i20 * this.i01 * this.r12
         - this.i20 * this.r01 * this.i12
         - this.r20 * this.i01 * this.i12
         + this.r10 * this.r21 * this.r02
         - this.i10 * this.i21 * this.r02
         - this.i10 * this.r21 * this.i02
         - this.r10 * this.i21 * this.i02
         - this.r00 * this.r21 * this.r12
         + this.i00 * this.i21 * this.r12
         + this.i00 * this.r21 * this.i12
         + this.r00 * this.i21 * this.i12
         - this.r20 * this.r11 * this.r02
         + this.i20 * this.i11 * this.r02
         + this.i20 * this.r11 * this.i02
         + this.r20 * this.i11 * this.i02
         - this.r10 * this.r01 * this.r22
         + this.i10 * this.i01 * this.r22
         + this.i10 * this.r01 * this.i22
         + this.r10 * this.i01 * this.i22;
   }

   // Imaginary part of the determinant.
   public double coefficientM() {
      // Takes the imaginary part of each triple product, ai·br·cr + ar·bi·cr + ar·br·ci −
      // ai·bi·ci, with the signs flipped for the anti-diagonal terms. Example: diag(i, 1, 1) gives
      // 1, and the identity gives 0.
      return -this.i00 * this.i11 * this.i22
         + this.i00 * this.r11 * this.r22
         + this.r00 * this.r11 * this.i22
         + this.r00 * this.i11 * this.r22
         - this.i20 * this.i01 * this.i12
         + this.i20 * this.r01 * this.r12
         + this.r20 * this.r01 * this.i12
         + this.r20 * this.i01 * this.r12
         - this.i10 * this.i21 * this.i02
         + this.i10 * this.r21 * this.r02
         + this.r10 * this.r21 * this.i02
         + this.r10 * this.i21 * this.r02
         + this.i00 * this.i21 * this.i12
         - this.i00 * this.r21 * this.r12
         - this.r00 * this.r21 * this.i12
         - this.r00 * this.i21 * this.r12
         + this.i20 * this.i11 * this.i02
         - this.i20 * this.r11 * this.r02
         - this.r20 * this.r11 * this.i02
         - this.r20 * this.i11 * this.r02
         + this.i10 * this.i01 * this.i22
         - this.i10 * this.r01 * this.r22
         - this.r10 * this.r01 * this.i22
         - this.r10 * this.i01 * this.r22;
   }

   /**
    * Returns only the real part of the trace; traceSumImag returns the imaginary part.
    */
   public double traceSum() {
      return this.r00 + this.r11 + this.r22;
   }

   public double traceSumImag() {
      return this.i00 + this.i11 + this.i22;
   }

   public ComplexMatrix3 normalizeSign() {
      // Clears invalidFlag, takes a complex value from maxFromSlots and divides every entry by it,
      // through reciprocal and multiplyComplex. If that value is zero, the entries stay unscaled.
      // tmpComplex is shared and used here without the lock that normalizeOrFail takes.
      this.invalidFlag = 0;
      tmpComplex.maxFromSlots(this);
      if (!tmpComplex.isZero()) {
         tmpComplex.reciprocal();
         this.multiplyComplex(tmpComplex);
      }

      this.isOneCached = this.isUnit();
      return this;
   }

   /**
    * Fails when failFlag is non-zero or the value from maxFromSlots has squared modulus below
    * 1e-18, that is modulus below 1e-9. On failure it zeros the matrix with invalidFlag 1 through
    * setZero and returns false. Otherwise it divides every entry by that value and returns true.
    * Example: a value of 1e-10 has squared modulus 1e-20 < 1e-18, so the call fails.
    */
   public boolean normalizeOrFail(int failFlag) {
      this.invalidFlag = 0;
      // The lock covers both filling tmpComplex and using it as the divisor.
      synchronized(tmpComplex) {
         tmpComplex.maxFromSlots(this);
         if (failFlag != 0 || tmpComplex.real * tmpComplex.real + tmpComplex.imag * tmpComplex.imag < 1.0E-18D) {
            this.setZero();
            this.isOneCached = this.isUnit();
            return false;
         }

         tmpComplex.reciprocal();
         this.multiplyComplex(tmpComplex);
      }

      this.isOneCached = this.isUnit();
      return true;
   }

   public boolean isPositiveReal() {
      // The upper-left 2×2 minor m00·m11 − m10·m01, as a complex number, must be real within 1e-10
      // and strictly positive. Example: a minor of 1e-15 passes here but fails
      // isPositiveRealStrict, whose margin is 1e-14.
      double minorRe = this.r00 * this.r11 - this.i00 * this.i11 - (this.r10 * this.r01 - this.i10 * this.i01);
      double minorIm = this.r00 * this.i11 + this.i00 * this.r11 - (this.r10 * this.i01 + this.i10 * this.r01);
      return minorIm < 1.0E-10D && minorIm > -1.0E-10D && minorRe > 0.0D;
   }

   public boolean isPositiveRealStrict() {
      double minorRe = this.r00 * this.r11 - this.i00 * this.i11 - (this.r10 * this.r01 - this.i10 * this.i01);
      double minorIm = this.r00 * this.i11 + this.i00 * this.r11 - (this.r10 * this.i01 + this.i10 * this.r01);
      return minorIm < 1.0E-10D && minorIm > -1.0E-10D && minorRe > 1.0E-14D;
   }

   public boolean isNegativeReal() {
      // Minors within 1e-14 of zero satisfy neither isPositiveRealStrict nor this check.
      double minorRe = this.r00 * this.r11 - this.i00 * this.i11 - (this.r10 * this.r01 - this.i10 * this.i01);
      double minorIm = this.r00 * this.i11 + this.i00 * this.r11 - (this.r10 * this.i01 + this.i10 * this.r01);
      return minorIm < 1.0E-10D && minorIm > -1.0E-10D && minorRe < -1.0E-14D;
   }

   // True if every imaginary part is within 1e-6 of zero.
   public boolean isNearZeroLoose() {
      // The bounds are strict, so a part of exactly 1e-6 fails. Real parts can be anything; a
      // large real matrix still passes.
      return this.i00 > -1.0E-6D
         && this.i00 < 1.0E-6D
         && this.i10 > -1.0E-6D
         && this.i10 < 1.0E-6D
         && this.i20 > -1.0E-6D
         && this.i20 < 1.0E-6D
         && this.i01 > -1.0E-6D
         && this.i01 < 1.0E-6D
         && this.i11 > -1.0E-6D
         && this.i11 < 1.0E-6D
         && this.i21 > -1.0E-6D
         && this.i21 < 1.0E-6D
         && this.i02 > -1.0E-6D
         && this.i02 < 1.0E-6D
         && this.i12 > -1.0E-6D
         && this.i12 < 1.0E-6D
         && this.i22 > -1.0E-6D
         && this.i22 < 1.0E-6D;
   }

   public boolean isNearZero() {
      // True when every one of the eighteen parts lies strictly inside (−1e-10, 1e-10). A NaN part
      // fails both comparisons and so gives false. isNonZero negates this method, and isZero is
      // another name for it.
      return this.i00 > -1.0E-10D
         && this.i00 < 1.0E-10D
         && this.i10 > -1.0E-10D
         && this.i10 < 1.0E-10D
         && this.i20 > -1.0E-10D
         && this.i20 < 1.0E-10D
         && this.i01 > -1.0E-10D
         && this.i01 < 1.0E-10D
         && this.i11 > -1.0E-10D
         && this.i11 < 1.0E-10D
         && this.i21 > -1.0E-10D
         && this.i21 < 1.0E-10D
         && this.i02 > -1.0E-10D
         && this.i02 < 1.0E-10D
         && this.i12 > -1.0E-10D
         && this.i12 < 1.0E-10D
         && this.i22 > -1.0E-10D
         && this.i22 < 1.0E-10D
         && this.r00 > -1.0E-10D
         && this.r00 < 1.0E-10D
         && this.r10 > -1.0E-10D
         && this.r10 < 1.0E-10D
         && this.r20 > -1.0E-10D
         && this.r20 < 1.0E-10D
         && this.r01 > -1.0E-10D
         && this.r01 < 1.0E-10D
         && this.r11 > -1.0E-10D
         && this.r11 < 1.0E-10D
         && this.r21 > -1.0E-10D
         && this.r21 < 1.0E-10D
         && this.r02 > -1.0E-10D
         && this.r02 < 1.0E-10D
         && this.r12 > -1.0E-10D
         && this.r12 < 1.0E-10D
         && this.r22 > -1.0E-10D
         && this.r22 < 1.0E-10D;
   }

   // Like isNearZero, but ignores the entries (0,1), (0,2) and (1,2).
   public boolean isNearZeroPartial() {
      // The strict upper-triangle entries are not checked, so a matrix that is zero except for r01
      // = 5 still returns true.
      return this.i00 > -1.0E-10D
         && this.i00 < 1.0E-10D
         && this.i10 > -1.0E-10D
         && this.i10 < 1.0E-10D
         && this.i20 > -1.0E-10D
         && this.i20 < 1.0E-10D
         && this.i11 > -1.0E-10D
         && this.i11 < 1.0E-10D
         && this.i21 > -1.0E-10D
         && this.i21 < 1.0E-10D
         && this.i22 > -1.0E-10D
         && this.i22 < 1.0E-10D
         && this.r00 > -1.0E-10D
         && this.r00 < 1.0E-10D
         && this.r10 > -1.0E-10D
         && this.r10 < 1.0E-10D
         && this.r20 > -1.0E-10D
         && this.r20 < 1.0E-10D
         && this.r11 > -1.0E-10D
         && this.r11 < 1.0E-10D
         && this.r21 > -1.0E-10D
         && this.r21 < 1.0E-10D
         && this.r22 > -1.0E-10D
         && this.r22 < 1.0E-10D;
   }

   static final boolean isNonZeroPair(double re, double im) {
      // True when either part lies outside [−1e-10, 1e-10]; a part of exactly 1e-10, or NaN,
      // counts as zero.
      return re > 1.0E-10D || re < -1.0E-10D || im > 1.0E-10D || im < -1.0E-10D;
   }

   private static Complex tmpComplexY = new Complex();
   private static Complex tmpComplexZ = new Complex();
   private static Complex tmpComplexAA = new Complex();
   private static Vec tmpVecAB = new Vec(0.0D, 0.0D, 0.0D);

   // Compares both matrices twice on random vectors and fails as soon as one test does not match.
   public boolean commutesWith(ComplexMatrix3 other) {
      // The locks are always taken in the order tmpVecAB, tmpComplexY, tmpComplexZ, tmpComplexAA;
      // any other code that takes several of them must use the same order.
      synchronized(tmpVecAB) {
         synchronized(tmpComplexY) {
            synchronized(tmpComplexZ) {
               synchronized(tmpComplexAA) {
                  // Each trial draws v1 and v2 with randomizeAll and tests whether f(this,
                  // v1)·f(other, v2) − f(other, v1)·f(this, v2) is near zero, where f is
                  // mulSlotVec. Y holds the left product, Z the right one, and AA each factor from
                  // v2. The outcome is randomized: true means both trials passed isApproxZero.
                  tmpVecAB.randomizeAll();
                  tmpComplexY.mulSlotVec(this, tmpVecAB);
                  tmpComplexZ.mulSlotVec(other, tmpVecAB);
                  tmpVecAB.randomizeAll();
                  tmpComplexAA.mulSlotVec(this, tmpVecAB);
                  tmpComplexZ.multiplyBy(tmpComplexAA);
                  tmpComplexAA.mulSlotVec(other, tmpVecAB);
                  tmpComplexY.multiplyBy(tmpComplexAA).subtractInPlace(tmpComplexZ);
                  if (!tmpComplexY.isApproxZero()) {
                     return false;
                  }

                  // The second trial repeats the first with fresh vectors; true is returned only
                  // after both trials pass.
                  tmpVecAB.randomizeAll();
                  tmpComplexY.mulSlotVec(this, tmpVecAB);
                  tmpComplexZ.mulSlotVec(other, tmpVecAB);
                  tmpVecAB.randomizeAll();
                  tmpComplexAA.mulSlotVec(this, tmpVecAB);
                  tmpComplexZ.multiplyBy(tmpComplexAA);
                  tmpComplexAA.mulSlotVec(other, tmpVecAB);
                  tmpComplexY.multiplyBy(tmpComplexAA).subtractInPlace(tmpComplexZ);
                  if (!tmpComplexY.isApproxZero()) {
                     return false;
                  }
               }
            }
         }
      }

      return true;
   }

   @Override
   public final void interpolate(Interpolable start, Interpolable end, Complex t) {
      // Sets this = (1 − t)·start + t·end with complex t. The t.imag terms come from complex
      // products; for instance, the real part of (1 − t)·f is (1 − t.real)·fr + t.imag·fi.
      // Example: t = 0.5 gives the entry-wise mean, and t = 0 copies start. This method updates
      // neither isOneCached nor invalidFlag.
      ComplexMatrix3 from = (ComplexMatrix3)start;
      ComplexMatrix3 to = (ComplexMatrix3)end;
      this.r00 = (1.0D - t.real) * from.r00 + t.imag * from.i00 + t.real * to.r00 - t.imag * to.i00;
      this.i00 = (1.0D - t.real) * from.i00 - t.imag * from.r00 + t.real * to.i00 + t.imag * to.r00;
      this.r10 = (1.0D - t.real) * from.r10 + t.imag * from.i10 + t.real * to.r10 - t.imag * to.i10;
      this.i10 = (1.0D - t.real) * from.i10 - t.imag * from.r10 + t.real * to.i10 + t.imag * to.r10;
      this.r20 = (1.0D - t.real) * from.r20 + t.imag * from.i20 + t.real * to.r20 - t.imag * to.i20;
      this.i20 = (1.0D - t.real) * from.i20 - t.imag * from.r20 + t.real * to.i20 + t.imag * to.r20;
      this.r01 = (1.0D - t.real) * from.r01 + t.imag * from.i01 + t.real * to.r01 - t.imag * to.i01;
      this.i01 = (1.0D - t.real) * from.i01 - t.imag * from.r01 + t.real * to.i01 + t.imag * to.r01;
      this.r11 = (1.0D - t.real) * from.r11 + t.imag * from.i11 + t.real * to.r11 - t.imag * to.i11;
      this.i11 = (1.0D - t.real) * from.i11 - t.imag * from.r11 + t.real * to.i11 + t.imag * to.r11;
      this.r21 = (1.0D - t.real) * from.r21 + t.imag * from.i21 + t.real * to.r21 - t.imag * to.i21;
      this.i21 = (1.0D - t.real) * from.i21 - t.imag * from.r21 + t.real * to.i21 + t.imag * to.r21;
      this.r02 = (1.0D - t.real) * from.r02 + t.imag * from.i02 + t.real * to.r02 - t.imag * to.i02;
      this.i02 = (1.0D - t.real) * from.i02 - t.imag * from.r02 + t.real * to.i02 + t.imag * to.r02;
      this.r12 = (1.0D - t.real) * from.r12 + t.imag * from.i12 + t.real * to.r12 - t.imag * to.i12;
      this.i12 = (1.0D - t.real) * from.i12 - t.imag * from.r12 + t.real * to.i12 + t.imag * to.r12;
      this.r22 = (1.0D - t.real) * from.r22 + t.imag * from.i22 + t.real * to.r22 - t.imag * to.i22;
      this.i22 = (1.0D - t.real) * from.i22 - t.imag * from.r22 + t.real * to.i22 + t.imag * to.r22;
   }

   // Sets this to the adjugate (transposed cofactor matrix) of the source.
   public ComplexMatrix3 multiplyAdjoint(ComplexMatrix3 source) {
      // Entry (r, c) is the cofactor of (c, r) in source, written out as a complex 2×2
      // determinant. All eighteen values go into locals first, so source may be this, as invert
      // relies on. Example: diag(2, 3, 4) gives diag(12, 8, 6), and source·result = det(source)·I
      // = 24·I.
      double re00 = source.r11 * source.r22 - source.i11 * source.i22 - source.r21 * source.r12 + source.i21 * source.i12;
      double im00 = source.r11 * source.i22 + source.i11 * source.r22 - source.r21 * source.i12 - source.i21 * source.r12;
      double re10 = source.r21 * source.r02 - source.i21 * source.i02 - source.r01 * source.r22 + source.i01 * source.i22;
      double im10 = source.r21 * source.i02 + source.i21 * source.r02 - source.r01 * source.i22 - source.i01 * source.r22;
      double re20 = source.r01 * source.r12 - source.i01 * source.i12 - source.r11 * source.r02 + source.i11 * source.i02;
      double im20 = source.r01 * source.i12 + source.i01 * source.r12 - source.r11 * source.i02 - source.i11 * source.r02;
      double re01 = source.r12 * source.r20 - source.i12 * source.i20 - source.r22 * source.r10 + source.i22 * source.i10;
      double im01 = source.r12 * source.i20 + source.i12 * source.r20 - source.r22 * source.i10 - source.i22 * source.r10;
      double re11 = source.r22 * source.r00 - source.i22 * source.i00 - source.r02 * source.r20 + source.i02 * source.i20;
      double im11 = source.r22 * source.i00 + source.i22 * source.r00 - source.r02 * source.i20 - source.i02 * source.r20;
      double re21 = source.r02 * source.r10 - source.i02 * source.i10 - source.r12 * source.r00 + source.i12 * source.i00;
      double im21 = source.r02 * source.i10 + source.i02 * source.r10 - source.r12 * source.i00 - source.i12 * source.r00;
      double re02 = source.r10 * source.r21 - source.i10 * source.i21 - source.r20 * source.r11 + source.i20 * source.i11;
      double im02 = source.r10 * source.i21 + source.i10 * source.r21 - source.r20 * source.i11 - source.i20 * source.r11;
      double re12 = source.r20 * source.r01 - source.i20 * source.i01 - source.r00 * source.r21 + source.i00 * source.i21;
      double im12 = source.r20 * source.i01 + source.i20 * source.r01 - source.r00 * source.i21 - source.i00 * source.r21;
      double re22 = source.r00 * source.r11 - source.i00 * source.i11 - source.r10 * source.r01 + source.i10 * source.i01;
      double im22 = source.r00 * source.i11 + source.i00 * source.r11 - source.r10 * source.i01 - source.i10 * source.r01;
      this.r00 = re00;
      this.i00 = im00;
      this.r10 = re10;
      this.i10 = im10;
      this.r20 = re20;
      this.i20 = im20;
      this.r01 = re01;
      this.i01 = im01;
      this.r11 = re11;
      this.i11 = im11;
      this.r21 = re21;
      this.i21 = im21;
      this.r02 = re02;
      this.i02 = im02;
      this.r12 = re12;
      this.i12 = im12;
      this.r22 = re22;
      this.i22 = im22;
      this.isOneCached = this.isUnit();
      return this;
   }

   public ComplexMatrix3 swapParts() {
      // Swaps each off-diagonal pair through saved copies and leaves the diagonal alone, which
      // gives the same result as transpose.
      double oldR01 = this.r01;
      double oldI01 = this.i01;
      double oldR02 = this.r02;
      double oldI02 = this.i02;
      double oldR10 = this.r10;
      double oldI10 = this.i10;
      double oldR12 = this.r12;
      double oldI12 = this.i12;
      double oldR20 = this.r20;
      double oldI20 = this.i20;
      double oldR21 = this.r21;
      double oldI21 = this.i21;
      this.r10 = oldR01;
      this.i10 = oldI01;
      this.r20 = oldR02;
      this.i20 = oldI02;
      this.r01 = oldR10;
      this.i01 = oldI10;
      this.r21 = oldR12;
      this.i21 = oldI12;
      this.r02 = oldR20;
      this.i02 = oldI20;
      this.r12 = oldR21;
      this.i12 = oldI21;
      this.isOneCached = this.isUnit();
      return this;
   }

   /**
    * Scratch shared by combineAdd and combineSub without a lock; neither method may be given it as
    * an argument.
    */
   private static final ComplexMatrix3 tmpMatrixAC = new ComplexMatrix3();

   // this = first * third - second * fourth
   public ComplexMatrix3 combineAdd(ComplexMatrix3 first, ComplexMatrix3 second, ComplexMatrix3 third, ComplexMatrix3 fourth) {
      // this is overwritten with first before second, third and fourth are read, so none of those
      // may be this. isOneCached is refreshed inside subtract.
      this.set(first).multiplyRight(third);
      tmpMatrixAC.set(second).multiplyRight(fourth);
      this.subtract(tmpMatrixAC);
      return this;
   }

   // this = first * fourth + second * third
   public ComplexMatrix3 combineSub(ComplexMatrix3 first, ComplexMatrix3 second, ComplexMatrix3 third, ComplexMatrix3 fourth) {
      // The same aliasing rule applies: this may coincide only with first.
      this.set(first).multiplyRight(fourth);
      tmpMatrixAC.set(second).multiplyRight(third);
      this.add(tmpMatrixAC);
      this.isOneCached = this.isUnit();
      return this;
   }

   /**
    * Arguments come column by column for the top two rows, which become (r00, r01, r02) and (r10,
    * r11, r12); the bottom row becomes (1, 1, 1). Every imaginary part is set to 0, and
    * invalidFlag is left untouched.
    */
   public void setRealDiagonal(double r00, double r10, double r01, double r11, double r02, double r12) {
      this.r00 = r00;
      this.i00 = 0.0D;
      this.r10 = r10;
      this.i10 = 0.0D;
      this.r20 = 1.0D;
      this.i20 = 0.0D;
      this.r01 = r01;
      this.i01 = 0.0D;
      this.r11 = r11;
      this.i11 = 0.0D;
      this.r21 = 1.0D;
      this.i21 = 0.0D;
      this.r02 = r02;
      this.i02 = 0.0D;
      this.r12 = r12;
      this.i12 = 0.0D;
      this.r22 = 1.0D;
      this.i22 = 0.0D;
      this.isOneCached = this.isUnit();
   }

   private static Complex tmpComplexAD = new Complex();
   private static Complex tmpComplexAE = new Complex();

   public boolean isHermitianLike() {
      // Computes c³ / d² with c from crossSlots(this) and d from determinantSlots(this), and
      // accepts when the result is nearly real and negative.
      tmpComplexAD.crossSlots(this);
      // AE keeps a copy of c so that AD can be multiplied by c twice; AE is then reused to hold
      // the determinant.
      tmpComplexAE.set(tmpComplexAD);
      tmpComplexAD.multiplyBy(tmpComplexAE).multiplyBy(tmpComplexAE);
      tmpComplexAE.determinantSlots(this);
      tmpComplexAD.dividedBy(tmpComplexAE).dividedBy(tmpComplexAE);
      return tmpComplexAD.isNearlyReal() && tmpComplexAD.real < 0.0D;
   }

   public boolean checkVector(Vec vec) {
      // Copies vec into tmpVec, applies this through multiplyMatrixOther, and tests whether the
      // mulVec product of the result with itself is near zero. tmpVec and tmpComplex are static
      // and used here without a lock.
      tmpVec.set(vec);
      tmpVec.multiplyMatrixOther(this);
      tmpComplex.mulVec(tmpVec, tmpVec);
      return tmpComplex.isApproxZero();
   }

   /**
    * Instance fields, so every matrix carries its own two test vectors, which checkBothVectors
    * passes to checkVector.
    */
   Vec identityVec = new Vec(1.0D, 0.0D, 0.0D, 1.0D, 0.0D, 0.0D);
   Vec reflectVec = new Vec(1.0D, 0.0D, 0.0D, -1.0D, 0.0D, 0.0D);

   public boolean checkBothVectors() {
      // Short-circuits: reflectVec is tested only if identityVec passes.
      return this.checkVector(this.identityVec) && this.checkVector(this.reflectVec);
   }

   public ComplexMatrix3 negateLowerParts() {
      // Equals D·M·D with D = diag(1, −1, 1): an entry changes sign when exactly one of its
      // indices is 1, so (1,1) and the four corners stay as they are.
      this.r10 *= -1.0D;
      this.i10 *= -1.0D;
      this.r01 *= -1.0D;
      this.i01 *= -1.0D;
      this.r21 *= -1.0D;
      this.i21 *= -1.0D;
      this.r12 *= -1.0D;
      this.i12 *= -1.0D;
      return this;
   }

   public ComplexMatrix3 negateMixedParts() {
      // Equals D·M with D = diag(1, −1, 1): only row 1 changes sign.
      this.r10 *= -1.0D;
      this.i10 *= -1.0D;
      this.r11 *= -1.0D;
      this.i11 *= -1.0D;
      this.r12 *= -1.0D;
      this.i12 *= -1.0D;
      return this;
   }

   public ComplexMatrix3 negateRightParts() {
      // Equals M·D with D = diag(1, −1, 1): only column 1 changes sign.
      this.r01 *= -1.0D;
      this.i01 *= -1.0D;
      this.r11 *= -1.0D;
      this.i11 *= -1.0D;
      this.r21 *= -1.0D;
      this.i21 *= -1.0D;
      return this;
   }

   @Override
   public final Expression plusExpression(Expression other) {
      // Adds into a fresh copy, so neither operand changes. For any other expression type it
      // returns the shared ComplexConstants.UNDEFINED.
      return other instanceof ComplexMatrix3 ? new ComplexMatrix3(this).add((ComplexMatrix3)other) : ComplexConstants.UNDEFINED;
   }

   // Members its callers use under other names.

   /**
    * Rows of (real, imaginary) pairs: (r00, i00, r01, i01, r02, i02, r10, ...).
    */
   public ComplexMatrix3 setFromRows(double r00, double i00, double r01, double i01, double r02, double i02,
         double r10, double i10, double r11, double i11, double r12, double i12,
         double r20, double i20, double r21, double i21, double r22, double i22) {
      // Reorders row-major pairs into setEntries' column-major parameter list: row 0's pairs land
      // in the r00/i00, r01/i01 and r02/i02 slots.
      return this.setEntries(r00, i00, r10, i10, r20, i20, r01, i01, r11, i11, r21, i21, r02, i02, r12, i12, r22, i22);
   }

   public ComplexMatrix3 setRows(double r00, double i00, double r01, double i01, double r02, double i02,
         double r10, double i10, double r11, double i11, double r12, double i12,
         double r20, double i20, double r21, double i21, double r22, double i22) {
      return this.setFromRows(r00, i00, r01, i01, r02, i02, r10, i10, r11, i11, r12, i12, r20, i20, r21, i21, r22, i22);
   }

   public ComplexMatrix3 setComplexEntries(double r00, double i00, double r01, double i01, double r02, double i02,
         double r10, double i10, double r11, double i11, double r12, double i12,
         double r20, double i20, double r21, double i21, double r22, double i22) {
      return this.setFromRows(r00, i00, r01, i01, r02, i02, r10, i10, r11, i11, r12, i12, r20, i20, r21, i21, r22, i22);
   }

   /**
    * The entries row by row.
    */
   public ComplexMatrix3 setEntries(Complex c00, Complex c01, Complex c02, Complex c10, Complex c11, Complex c12,
         Complex c20, Complex c21, Complex c22) {
      return this.setFromComplexes(c00, c01, c02, c10, c11, c12, c20, c21, c22);
   }

   public ComplexMatrix3 setComplexEntries(Complex c00, Complex c01, Complex c02, Complex c10, Complex c11,
         Complex c12, Complex c20, Complex c21, Complex c22) {
      return this.setFromComplexes(c00, c01, c02, c10, c11, c12, c20, c21, c22);
   }

   public ComplexMatrix3 setComponents(Complex c00, Complex c01, Complex c02, Complex c10, Complex c11,
         Complex c12, Complex c20, Complex c21, Complex c22) {
      return this.setFromComplexes(c00, c01, c02, c10, c11, c12, c20, c21, c22);
   }

   public ComplexMatrix3 setFromVectors(Vec col0, Vec col1, Vec col2) {
      // Both names take the vectors as columns, not rows.
      return this.setFromColumns(col0, col1, col2);
   }

   public ComplexMatrix3 setFromVecs(Vec col0, Vec col1, Vec col2) {
      return this.setFromColumns(col0, col1, col2);
   }

   public ComplexMatrix3 setFrom(ComplexMatrix3 other) {
      return this.set(other);
   }

   public ComplexMatrix3 setOuterProduct(Vec column, Vec row) {
      return this.setFromVecProduct(column, row);
   }

   public ComplexMatrix3 transposeFrom(ComplexMatrix3 other) {
      // Copies other and transposes the copy; other stays unchanged unless it is this.
      return this.set(other).transpose();
   }

   /**
    * this = other * this.
    */
   public ComplexMatrix3 multiply(ComplexMatrix3 other) {
      return this.multiplyBy(other);
   }

   /**
    * this = this * other.
    */
   public ComplexMatrix3 premultiply(ComplexMatrix3 other) {
      return this.multiplyRight(other);
   }

   /**
    * Replaces this by its cofactors, the inverse transposed up to the factor det, which
    * homogeneous coordinates ignore.
    */
   public ComplexMatrix3 invert() {
      // multiplyAdjoint computes into locals first, so passing this works in place. A singular
      // matrix still gets a result: diag(1, 1, 0) becomes diag(0, 0, 1).
      return this.multiplyAdjoint(this);
   }

   public ComplexMatrix3 normalize() {
      return this.normalizeSign();
   }

   public boolean isZero() {
      // Tolerance-based: each part only has to lie within 1e-10 of zero.
      return this.isNearZero();
   }

   /**
    * A conic of full rank.
    */
   public boolean isRegular() {
      // Allocates a new Complex on each call and tests the determinant with Complex.isApproxZero,
      // so the tolerance comes from Complex and not from the 1e-10 bounds used above.
      return !new Complex().determinantSlots(this).isApproxZero();
   }

   /**
    * A degenerate conic of rank two: a pair of lines, or dually a pair of points.
    */
   public boolean isPointPair() {
      // Rank two shows in the adjugate, which is zero for rank at most one and non-zero for rank
      // two, while isRegular rules out rank three. Example: diag(1, 1, 0) has adjugate diag(0, 0,
      // 1) and counts; diag(1, 0, 0) has a zero adjugate and does not.
      return !this.isRegular() && !new ComplexMatrix3().multiplyAdjoint(this).isNearZero();
   }

   /**
    * The two points where the line meets this conic.
    */
   public void intersectLine(Vec line, Vec first, Vec second) {
      // Passes the line as decompose's point argument, so the call shares decompose's static
      // scratch matrices.
      this.decompose(line, first, second);
   }

   /**
    * The two points where the circle other meets this circle.
    */
   public void intersectCircle(ComplexMatrix3 other, Vec first, Vec second) {
      this.computeFixedVectors(other, first, second);
   }

   /**
    * The four points where the conic other meets this conic.
    */
   public void intersectConic(ComplexMatrix3 other, Vec out1, Vec out2, Vec out3, Vec out4) {
      // Delegates to computeCrossVectors, which runs inverse twice on shared static scratch.
      this.computeCrossVectors(other, out1, out2, out3, out4);
   }
}
