/*
 * Turns a number into a text guess of a closed form. For a real value, formatComplex tries two
 * forms built from small integer coefficients found by EigenSolver.solve: a relation with pi and a
 * quadratic root. It keeps the form with the smaller coefficient score if that form's residual is
 * below 1e-12, and otherwise prints the plain decimal. Values that are not nearly real go to
 * formatComplexRelation. formatPiTerms and formatQuadraticReal store their error in the shared
 * residual field, and formatComplex reads it right after each call, so each call must stay paired
 * with its read.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

/** 
 * Guesses a closed form for a number from integer relations.
 */

@CindyScriptFunction(names = {"guess", "pslq"}, argCount = 1)
public class GuessFunction extends FormulaNode {

    public GuessFunction(CindyScriptCompiler compiler) {
        super( compiler );
    }

    // Greatest common divisor (signsafe, symmetric)
    
    private static long gcd(long m, long n) {
        // The result carries the product of the signs. Example: gcd(-4,6) gives -gcd(4,6), then
        // gcd(6,4), gcd(4,2), gcd(2,0) = 2, so the result is -2.
        if (m < 0) return -gcd(-m,n);
        if (n < 0) return -gcd(m,-n);
        if (m < n) return gcd(n,m);
        if (n == 0) return m;
        return gcd(n, m % n);
    }
    
    private long[] findIntegerRelation(double x){
        double[] v=EigenSolver.solve(new double[]{x,1,8.539734222673566},15);
        // null unless solve returns a vector whose third coefficient is exactly zero; the first
        // two coefficients are rounded to longs.
        if (v==null||v[2]!=0) return null;
        return new long[]{Math.round(v[0]),Math.round(v[1])};
    }
    
    private String formatComplexRelation(Complex x){

        double a=x.real;
        double b=x.imag;

        long[] ya=findIntegerRelation(a);
        long[] yc=findIntegerRelation(a*a+b*b);
        // Both relations, for the real part and for the squared modulus, must be found; otherwise
        // the number's own text is returned.
        if (ya!=null&&yc!=null)
            return formatQuadraticComplex(b,-ya[0]*yc[0],-ya[1]*yc[0]*2,ya[0]*yc[1]);
    
        return x.toString();
    }

    private String formatComplex(Complex x) {
        if (x.isApproxZero()) return "0";
        if (!x.isNearlyReal()) return formatComplexRelation(x);
                
        double [] v=EigenSolver.solve( new double[]{ Math.PI,x.real,1}, 15);
    
        // express reals as a+b*Pi
        String Best=""+x.real;
        String s1="";
        String s2="";
        // A form that is never computed keeps score 100000 and error 10000. A form that is
        // computed but rejected by its score limit still has its real score assigned inside the
        // condition, but its error stays at 10000, so it cannot be chosen.
        double ERROR1=10000;
        double ERROR2=10000;
        double SCORE1=100000;
        double SCORE2=100000;
        if ( v != null &&(SCORE1=maxAbs(v))<3000){
            s1=formatPiTerms(x.real,v[0],-v[1],v[2]);
            ERROR1=residual;
        }
        double[] q=EigenSolver.solve(new double[]{x.real*x.real,x.real,1},15);
        // The extra 10 makes the pi form win when both forms have the same largest coefficient,
        // for example 5 against 15.
        if (q!=null&&(SCORE2=10+maxAbs(q))<9000){
           s2 = formatQuadraticReal(x.real,q[0],q[1],q[2]);
           ERROR2=residual;
        }
        // Both comparisons are strict, so equal scores keep the decimal text.
        if (SCORE1<SCORE2 && ERROR1<1e-12)
            Best=s1;
        if (SCORE2<SCORE1 && ERROR2<1e-12)
            Best=s2;
        
        return Best;
    }

    private double maxAbs(double[] v) {
        double max=Math.abs(v[0]);
        if (Math.abs(v[1])>max) max=Math.abs(v[1]);
        if (Math.abs(v[2])>max) max=Math.abs(v[2]);
        return max;
    }

    private String formatRatio(long a, long b) {
        String sign="+";
        // live with +0 and -0 there is too much complication anyway
        if (a*b<0){
            a=Math.abs(a); 
            b=Math.abs(b);
            sign="-";
        }
        long c=gcd(a,b);
        a/=c; b/=c;
        if (a<0&&b<0){ a=-a; b=-b; } // but avoid --3
        
        if (b==1) return sign+a;
        return sign+a+"/"+b;
    }
    
    private long squareFactor(long a){
        // Finds the largest i up to 3000 whose square divides a. Example: for 72 it returns 6, and
        // the caller reduces 72 to 2.
        for (long i=3000;i>0;i--){
           if (a%(i*i)==0) return i; 
        }
        return 1;
    }
    
    private String formatQuadraticComplex(double x0,long a,long b,long c){
       
        String d2=formatRatio(-b,2*a);
        long disc=b*b-4*c*a;
        long disc2=squareFactor(disc);
        disc/=disc2*disc2;

        String s1;
        // When disc2 equals ±2a the coefficient is ±1, so no ratio is printed.
        if (disc2==2*a)  s1 = "+i*sqrt("+(-disc)+")";
        else if (disc2==-2*a)  s1 = "+i*sqrt("+(-disc)+")";
        else s1 = "+i*" + formatRatio(disc2,(2*a)).substring(1) + "*sqrt("+(-disc)+")";
        String s2="-"+s1.substring(1);
        
        double q=((double)b*b-4.*c*a)/(4.*a*a);
        double v1= Math.sqrt(Math.abs(q));
        double v2=-v1;
        
        // A zero real part is dropped so that the result starts with the imaginary term.
        if ( d2.equals("+0")|| d2.equals( "-0") ) d2 = "";
        // The sign of the imaginary term is the one whose value, ±sqrt(|q|), is closer to the
        // imaginary part x0.
        d2+= ( Math.abs( x0-v1 )<Math.abs( x0-v2 ) ) ? s1 : s2;
        if ( d2.startsWith( "+" ) ) d2=d2.substring( 1 );
        return d2;
    }
    
    private String formatQuadraticReal(double x0, double a, double b, double c) {
        long A,B,C;
        A=Math.round(a); B=Math.round(b); C=Math.round(c);
        // Example with x0 about 1.41421 and rounded coefficients 1, 0, -2: d2 is "+0", disc 8
        // reduces to 2 with factor 2 = 2A, and s1 is "+sqrt(2)". The root v1 is the closer one, so
        // the result is "sqrt(2)" with a residual near 0.
        String d2=formatRatio(-B,2*A);
        long disc=B*B-4*C*A;
        long disc2=squareFactor(disc);
        disc/=disc2*disc2;
        
        String s1;
        if (disc2==2*A) s1 = "+sqrt("+disc+")";
        else if (disc2==-2*A) s1 = "-sqrt("+disc+")";
        else s1 = formatRatio(disc2,(2*A))+"*sqrt("+disc+")";

        // both roots; the one closer to x0 is taken
        double v=-b/(2*a);
        double q=(b*b-4.*c*a)/(4.*a*a);
        
        String s2="+"+s1.substring(1);
        String s3="-"+s2.substring(1);
        double v1= v+Math.sqrt(Math.abs(q));
        double v2= v-Math.sqrt(Math.abs(q));
       
        if ( d2.equals("+0")|| d2.equals( "-0") ) d2 = "";
        if ( Math.abs( x0-v1 )<Math.abs( x0-v2 ) ) {
            residual=Math.abs( x0-v1 );
            d2+=s2;
        } else {
            residual=Math.abs( x0-v2 );
            d2+=s3;
        }
        if ( d2.startsWith( "+" ) ) d2=d2.substring( 1 );
        return d2;
    }

    // Written by formatPiTerms and formatQuadraticReal and read by formatComplex right after each
    // call.
    double residual=0;
    private String formatPiTerms(double x, double a, double b, double c) {
        String s1 = "";
        String s2 = "";
        if ( a != 0 ) s1=(formatRatio(Math.round(a),Math.round(b)) + "*pi");
        if ( c != 0 ) s2=(formatRatio(Math.round(c),Math.round(b)));
        // The value checked is (c + a*pi)/b. Example: a=1, b=2, c=0 gives "1/2*pi" and a residual
        // of |x - pi/2|.
        residual=Math.abs(x-(
                   (c/b)+
                (Math.PI*a/b)
                ));
        String res=(s2 + s1);
        if (res.isEmpty()) return "0";
        if (res.startsWith( "+" )) return res.substring(1);
        return res;
    }

    public Expression evaluate() {
        Expression p0 = evaluateArg( args[0] );

        // Only numbers give a string result; any other type emits and returns undefined.
        if ( p0.getType() == Expression.NUMBER ) {
            final StringFormula res = new StringFormula(compiler);
            if (formatComplex((Complex)p0)==null)
                res.setText("no guess");
            else
            res.setText(formatComplex((Complex)p0));
            return res;
        }
        
        emit();
        return ComplexConstants.UNDEFINED;
    }
}
