/*
 * Interface of integer token codes, a run from 256 to 308 in steps of one plus two names for 0,
 * together with the accessors a token implements: left and right spans, a value, a kind code, and
 * registration with a range and help text.
 */
package de.telnetec.geometry.formula;

public interface TokenConstants {

    /**
     * TOKEN_ZERO and TOKEN_ZERO_ALT share the value 0, so a switch cannot use both as separate
     * case labels.
     */
    int TOKEN_ZERO = 0;
    /**
     * Each TOKEN_n constant holds the value n.
     */
    int TOKEN_256 = 256;
    int TOKEN_257 = 257;
    int TOKEN_258 = 258;
    int TOKEN_259 = 259;
    int TOKEN_260 = 260;
    int TOKEN_261 = 261;
    int TOKEN_262 = 262;
    int TOKEN_263 = 263;
    int TOKEN_264 = 264;
    int TOKEN_265 = 265;
    int TOKEN_266 = 266;
    int TOKEN_267 = 267;
    int TOKEN_268 = 268;
    int TOKEN_269 = 269;
    int TOKEN_270 = 270;
    int TOKEN_271 = 271;
    int TOKEN_272 = 272;
    int TOKEN_273 = 273;
    int TOKEN_274 = 274;
    int TOKEN_275 = 275;
    int TOKEN_276 = 276;
    int TOKEN_277 = 277;
    int TOKEN_278 = 278;
    int TOKEN_279 = 279;
    int TOKEN_280 = 280;
    int TOKEN_281 = 281;
    int TOKEN_282 = 282;
    int TOKEN_283 = 283;
    int TOKEN_284 = 284;
    int TOKEN_285 = 285;
    int TOKEN_286 = 286;
    int TOKEN_287 = 287;
    int TOKEN_288 = 288;
    int TOKEN_289 = 289;
    int TOKEN_290 = 290;
    int TOKEN_291 = 291;
    int TOKEN_292 = 292;
    int TOKEN_293 = 293;
    int TOKEN_294 = 294;
    int TOKEN_295 = 295;
    int TOKEN_296 = 296;
    int TOKEN_297 = 297;
    int TOKEN_298 = 298;
    int TOKEN_299 = 299;
    int TOKEN_300 = 300;
    int TOKEN_301 = 301;
    int TOKEN_302 = 302;
    int TOKEN_303 = 303;
    int TOKEN_304 = 304;
    int TOKEN_305 = 305;
    int TOKEN_306 = 306;
    int TOKEN_307 = 307;
    int TOKEN_308 = 308;
    int TOKEN_ZERO_ALT = 0;

    Span getLeft();

    Span getRight();

    Object getValue();

    int getKind();

    void register(RzRange range, String help);

}
