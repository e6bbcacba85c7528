/*
 * Holds named constants for attribute and preference lookups: two boolean flags, runs of int codes
 * and many string keys. As interface fields they are implicitly public static final, and every one
 * is a compile-time constant, which Java inlines into each class that reads it, so after changing
 * a value here those classes must be rebuilt to see it. Code reaches the constants through the
 * interface name or by implementing the interface.
 */
package de.telnetec.inspector;

/**
 * Declares no methods; every member is a constant.
 */
public interface PropertyKeys {
  /**
   * Named aliases of true and false.
   */
  boolean enabledFlag = true;
  boolean disabledFlag = false;

  /**
   * CODE_1 to CODE_23 follow CODE_n = n - 1 and run from 0 to 22 without a gap.
   */
  int CODE_1 = 0;
  int CODE_2 = 1;
  int CODE_3 = 2;
  int CODE_4 = 3;
  int CODE_5 = 4;
  int CODE_6 = 5;
  int CODE_7 = 6;
  int CODE_8 = 7;
  int CODE_9 = 8;
  int CODE_10 = 9;
  int CODE_11 = 10;
  int CODE_12 = 11;
  int CODE_13 = 12;
  int CODE_14 = 13;
  int CODE_15 = 14;
  int CODE_16 = 15;
  int CODE_17 = 16;
  int CODE_18 = 17;
  int CODE_19 = 18;
  int CODE_20 = 19;
  int CODE_21 = 20;
  int CODE_22 = 21;
  int CODE_23 = 22;
  /**
   * A second run restarts at 0: CODE_24 to CODE_53 follow n - 24 and run from 0 to 29, so their
   * values overlap the first run. CODE_1 and CODE_24 are both 0, so no code can tell them apart at
   * run time, and one switch cannot list both as case labels because duplicate labels do not
   * compile.
   */
  int CODE_24 = 0;
  int CODE_25 = 1;
  int CODE_26 = 2;
  int CODE_27 = 3;
  int CODE_28 = 4;
  int CODE_29 = 5;
  int CODE_30 = 6;
  int CODE_31 = 7;
  int CODE_32 = 8;
  int CODE_33 = 9;
  int CODE_34 = 10;
  int CODE_35 = 11;
  int CODE_36 = 12;
  int CODE_37 = 13;
  int CODE_38 = 14;
  int CODE_39 = 15;
  int CODE_40 = 16;
  int CODE_41 = 17;
  int CODE_42 = 18;
  int CODE_43 = 19;
  int CODE_44 = 20;
  int CODE_45 = 21;
  int CODE_46 = 22;
  int CODE_47 = 23;
  int CODE_48 = 24;
  int CODE_49 = 25;
  int CODE_50 = 26;
  int CODE_51 = 27;
  int CODE_52 = 28;
  int CODE_53 = 29;
  /**
   * CODE_54 to CODE_61 follow n - 23 and run from 31 to 38; no constant in the interface holds 30.
   */
  int CODE_54 = 31;
  int CODE_55 = 32;
  int CODE_56 = 33;
  int CODE_57 = 34;
  int CODE_58 = 35;
  int CODE_59 = 36;
  int CODE_60 = 37;
  int CODE_61 = 38;
  /**
   * CODE_62 to CODE_81 follow n - 22 and run from 40 to 59; no constant holds 39.
   */
  int CODE_62 = 40;
  int CODE_63 = 41;
  int CODE_64 = 42;
  int CODE_65 = 43;
  int CODE_66 = 44;
  int CODE_67 = 45;
  int CODE_68 = 46;
  int CODE_69 = 47;
  int CODE_70 = 48;
  int CODE_71 = 49;
  int CODE_72 = 50;
  int CODE_73 = 51;
  int CODE_74 = 52;
  int CODE_75 = 53;
  int CODE_76 = 54;
  int CODE_77 = 55;
  int CODE_78 = 56;
  int CODE_79 = 57;
  int CODE_80 = 58;
  int CODE_81 = 59;
  int CODE_82 = 6;
  /**
   * CODE_83 to CODE_86 follow n - 21 and run from 62 to 65.
   */
  int CODE_83 = 62;
  int CODE_84 = 63;
  int CODE_85 = 64;
  int CODE_86 = 65;
  /**
   * CODE_87 to CODE_93 follow n - 17 and run from 70 to 76, so no constant holds 66 to 69.
   */
  int CODE_87 = 70;
  int CODE_88 = 71;
  int CODE_89 = 72;
  int CODE_90 = 73;
  int CODE_91 = 74;
  int CODE_92 = 75;
  int CODE_93 = 76;
  /**
   * The only negative code; -1 equals no other constant here, so it stays distinct from every code
   * above and below.
   */
  int CODE_94 = -1;
  /**
   * 77 follows directly on CODE_93.
   */
  int CODE_95 = 77;

  /**
   * Every key below is a string literal, so its text is fixed when the code is built and it is
   * interned, which makes constants with equal text the very same String object.
   */
  String nameKey = "name";
  String ptSizeKey = "ptsize";
  String incidencesKey = "incidences";
  String orthogonalsKey = "orthogonals";
  String colorKey = "color";
  String visibilityKey = "visibility";
  String pinningKey = "pinning";
  String drawTraceKey = "drawtrace";

  /**
   * tracelength, traceskip and tracedim share the trace stem without a dot, unlike the dotted
   * groups further down.
   */
  String traceLengthKey = "tracelength";
  String traceSkipKey = "traceskip";
  String traceDimKey = "tracedim";
  String renderKey = "render";
  String lineSizeKey = "linesize";
  String overlapKey = "overlap";
  String clipLineKey = "clipline";

  String lineDashingKey = "linedashing";
  String lineBorderKey = "lineborder";

  String labeledKey = "labeled";
  /**
   * From here most keys carry a dotted prefix shared by a group, such as mass., spring. or
   * physenv., and the part after the dot tells the keys in the group apart.
   */
  String sunMassKey = "sun.mass";
  String velocityFactorKey = "velocity.factor";
  String velocityReadOnInitKey = "velocity.readoninit";
  String behaviorXDampKey = "behavior.xdamp";
  String behaviorYDampKey = "behavior.ydamp";
  String floorYOffKey = "floory.yoff";
  String gravityStrengthKey = "gravity.strength";
  String massKey = "mass.mass";
  String massFrictionKey = "mass.friction";
  String massChargeKey = "mass.charge";
  String massFixedKey = "mass.fixed";
  String massLimitSpeedKey = "mass.limitspeed";
  String bouncerMotorChangerKey = "bouncer.motorchanger";
  String springStrengthKey = "spring.strength";
  String springAmplitudeKey = "spring.amplitude";
  String springPhaseKey = "spring.phase";
  String springL0Key = "spring.l0";
  String physEnvSpringStrengthKey = "physenv.springstrength";
  String physEnvGravityKey = "physenv.gravity";
  String physEnvFrictionKey = "physenv.friction";
  String physEnvMassInteractionKey = "physenv.massinteraction";
  String physEnvChargeInteractionKey = "physenv.chargeinteraction";
  String motorSpeedKey = "motor.speed";
  String motorAmplitudeKey = "motor.amplitude";
  String animationSpeedKey = "animation.speed";
  String springTypeKey = "spring.type";
  String doubleBufferKey = "doublebuffer";
  /**
   * Unlike their neighbours, these two keys contain capital letters, and the exact case is part of
   * the key.
   */
  String locusFollowsTracerColorKey = "locusFollowsTracerColor";
  String circlesAsConicsKey = "circlesAsConics";
  String portSizeKey = "portsize";
  String portBgColorKey = "port.bgcolor";
  String meshRectangularKey = "mesh.rectangular";
  String meshTriangularKey = "mesh.triangular";
  String axesShowKey = "axes.show";
  String snapKey = "snap";
  String meshDensityKey = "mesh.density";
  String altModesRightClickKey = "altmodes.rightclick";
  String altModesMiddleClickKey = "altmodes.middleclick";
  String physicsAccuracyKey = "physics.accuracy";
  String physicsFramesKey = "physics.frames";
  String tgDepthKey = "tg.depth";
  String tgMaxElementsKey = "tg.maxelements";
  String tgConnectKey = "tg.connect";
  String tgProofKey = "tg.proof";
  String tgLeavesKey = "tg.leaves";
  /**
   * These five hold exactly the same strings as tgDepthKey to tgLeavesKey; as interned literals
   * each pair is one String object, so either name reaches the same entry.
   */
  String tgDepthAltKey = "tg.depth";
  String tgMaxElementsAltKey = "tg.maxelements";
  String tgConnectAltKey = "tg.connect";
  String tgProofAltKey = "tg.proof";
  String tgLeavesAltKey = "tg.leaves";
  String tgTwigSizeKey = "tg.twigsize";
  String tgTwigColorKey = "tg.twigcolor";
  /**
   * The ifs.color and ifs.prob keys each come in ten, with suffixes 0 to 9, so a name built as a
   * prefix plus a digit matches one only for digits 0 to 9.
   */
  String ifsColor0Key = "ifs.color0";
  String ifsColor1Key = "ifs.color1";
  String ifsColor2Key = "ifs.color2";
  String ifsColor3Key = "ifs.color3";
  String ifsColor4Key = "ifs.color4";
  String ifsColor5Key = "ifs.color5";
  String ifsColor6Key = "ifs.color6";
  String ifsColor7Key = "ifs.color7";
  String ifsColor8Key = "ifs.color8";
  String ifsColor9Key = "ifs.color9";
  String ifsProb0Key = "ifs.prob0";
  String ifsProb1Key = "ifs.prob1";
  String ifsProb2Key = "ifs.prob2";
  String ifsProb3Key = "ifs.prob3";
  String ifsProb4Key = "ifs.prob4";
  String ifsProb5Key = "ifs.prob5";
  String ifsProb6Key = "ifs.prob6";
  String ifsProb7Key = "ifs.prob7";
  String ifsProb8Key = "ifs.prob8";
  String ifsProb9Key = "ifs.prob9";
  String locusLiteralKey = "locus.literal";
  String springReadOnInitKey = "spring.readoninit";

  /**
   * A lone int code among the string keys; at 99 it is the largest code in the interface, well
   * past CODE_95.
   */
  int CODE_96 = 99;

  /**
   * Four arrow keys; the default.arrow. keys below repeat the same four names with a default.
   * prefix.
   */
  String arrowTypeKey = "arrow.type";
  String arrowModeKey = "arrow.mode";
  String arrowSizeKey = "arrow.size";
  String arrowFractionKey = "arrow.fraction";

  String locusLiteralResolutionKey = "locus.literalresolution";
  String locusFollowKey = "locus.follow";
  String locusUpdateInAnimKey = "locus.updateinanim";
  String definitionKey = "definition";
  String freePtPosKey = "freept.pos";
  String circleByRadiusKey = "circlebyradius.radius";
  String throughAngleKey = "through.angle";
  String throughSlopeKey = "through.slope";
  String massRadiusKey = "mass.radius";
  String physEnvBallInteractionKey = "physenv.ballinteraction";
  String regionMagneticKey = "region.magnetic";
  String regionFrictionKey = "region.friction";
  /**
   * Same string as animationSpeedKey, so both names reach one entry.
   */
  String animationSpeedAltKey = "animation.speed";
  String animationRunningKey = "animation.running";

  String pointBorderKey = "pointborder";
  String filledKey = "filled";
  String colorFillKey = "colorfill";
  String visibilityFillKey = "visibilityfill";
  String polyBorderedKey = "poly.bordered";
  String polyBorderColorKey = "poly.bordercolor";
  /**
   * Keys with the scribble. prefix; several nest a third level, as in scribble.select.maxtime or
   * scribble.msw.circle, where the middle part groups related settings.
   */
  String scribbleEdgeUndirectedKey = "scribble.edge.undirected";
  String scribbleSelectKey = "scribble.select";
  String scribbleCircleKey = "scribble.circle";
  String scribbleLineKey = "scribble.line";
  String scribblePointKey = "scribble.point";
  String scribblePolylineKey = "scribble.polyline";
  String scribbleArrowKey = "scribble.arrow";
  String scribbleFakeIntKey = "scribble.fakeint";
  String scribbleMswCircleKey = "scribble.msw.circle";
  String scribbleMswLineKey = "scribble.msw.line";
  String scribbleMswNextKey = "scribble.msw.next";
  String scribbleMswPointKey = "scribble.msw.point";
  String scribbleMswPrevKey = "scribble.msw.prev";
  String scribbleFloorKey = "scribble.floor";
  String scribbleSunKey = "scribble.sun";
  String scribbleFreeMassKey = "scribble.freemass";
  String scribbleRubberKey = "scribble.rubber";
  String scribbleSegmentsKey = "scribble.segments";
  String scribbleSpringKey = "scribble.spring";
  String scribbleGetInfoKey = "scribble.getinfo";
  String scribbleRightClickKey = "scribble.rightclick";
  String scribbleUndoKey = "scribble.undo";
  String scribbleRedoKey = "scribble.redo";
  String scribbleDeleteAllKey = "scribble.deleteall";
  String scribbleSelectMaxTimeKey = "scribble.select.maxtime";
  String scribbleSelectMaxLenKey = "scribble.select.maxlen";
  String scribbleSelectDblClickTimeKey = "scribble.select.dblclicktime";
  String scribblePointMidpMaxDistKey = "scribble.point.midp.maxdist";
  String scribblePointMaxAreaKey = "scribble.point.maxarea";
  String scribblePointMaxDimKey = "scribble.point.maxdim";
  String scribbleCircleMaxDiffKey = "scribble.circle.maxdiff";
  String scribbleCircleStartEndKey = "scribble.circle.startend";
  String scribbleUndoMinTimeKey = "scribble.undo.mintime";
  String scribbleUndoMaxTimeKey = "scribble.undo.maxtime";
  String scribbleUndoHorizKey = "scribble.undo.horiz";
  /**
   * linkvisibility has no scribble. prefix even though it sits among those keys.
   */
  String linkVisibilityKey = "linkvisibility";
  String scribbleUndoPercentKey = "scribble.undo.percent";
  String graphAlgLineSizeKey = "graphalg.linesize";
  String prefsLocaleKey = "prefs.locale";
  String prefsMenuKey = "prefs.menu";
  /**
   * The image scale mode has a plain key and an int-suffixed key, imagescalemodeint, with no dot
   * before int, while printscale.int and the precision keys below do put a dot there.
   */
  String imageScaleModeKey = "imagescalemode";
  String imageAlphaKey = "imagealpha";
  String imageFilenameKey = "image.filename";
  String imageScaleModeIntKey = "imagescalemodeint";
  String imageUrlKey = "imageurl";
  String showAdjacencyMatrixKey = "show.adjacencymatrix";
  String showVertexQueueKey = "show.vertexqueue";
  String showPseudocodeKey = "show.pseudocode";
  String showStackKey = "show.stack";
  String functionTextKey = "function.text";
  String saveToolbarsKey = "save.toolbars";
  /**
   * Keys with the default. prefix; many mirror a per-element key with that prefix added, such as
   * default.linesize beside linesize or default.alpha beside alpha, though default.text.size pairs
   * with textsize, which has no text. part.
   */
  String defaultLineColorKey = "default.line.color";
  String defaultPointColorKey = "default.point.color";
  String defaultLociColorKey = "default.loci.color";
  String defaultPolyColorKey = "default.poly.color";
  String defaultClippingKey = "default.clipping";
  String defaultLabeledKey = "default.labeled";
  String defaultPinnedKey = "default.pinned";
  String defaultTraceLengthKey = "default.tracelength";
  String defaultRenderKey = "default.render";
  String defaultRenderLociKey = "default.renderloci";
  String defaultPlaneKey = "default.plane";
  String defaultOverlapKey = "default.overlap";
  String defaultVisibilityKey = "default.visibility";
  String defaultPointSizeKey = "default.pointsize";
  String defaultLineSizeKey = "default.linesize";
  String defaultArrowTypeKey = "default.arrow.type";
  String defaultArrowModeKey = "default.arrow.mode";
  String defaultArrowFractionKey = "default.arrow.fraction";
  String defaultArrowSizeKey = "default.arrow.size";
  String defaultTextColorKey = "default.text.color";
  String backgroundColorKey = "background.color";
  String selectionColorKey = "selection.color";
  String highlightColorKey = "highlight.color";
  String labelColorKey = "label.color";
  String licenseNameKey = "license.name";
  String licenseOrgKey = "license.org";
  String licenseEmailKey = "license.email";
  String licenseExpiresKey = "license.expires";
  String paramAngleKey = "param.angle";
  String paramRadiusKey = "param.radius";
  String showScribbleInspectorKey = "show.scribble.inspector";
  String enterLicenseKey = "enter.license";
  String scribbleLineClipMaxPercentKey = "scribble.line.clipmaxpercent";
  String scribbleLineMaxDeviationKey = "scribble.line.maxdeviation";
  String scribbleLineMaxAngleDiffKey = "scribble.line.maxanglediff";
  String scribbleLineMinDistAngBisectorKey = "scribble.line.mindistanceangbisector";
  String showLabelsInButtonsKey = "showlabelsinbuttons";
  String scribblePolylineConsolidateKey = "scribble.polyline.consolidatepointsmaxdiff";
  String scribblePolylineMaxPointDimKey = "scribble.polyline.maxpointdim";
  String scribblePolylineMinPointDimKey = "scribble.polyline.minpointdim";
  String scribblePolylineInsertPolygonKey = "scribble.polyline.insertpolygon";
  String scribbleNewCover1Key = "scribble.new.cover1";
  String scribbleNewCover2Key = "scribble.new.cover2";
  String scribbleNewMaxTimeKey = "scribble.new.maxtime";
  String scribbleOptionsSaveKey = "scribble.options.save";
  String exportBackgroundKey = "exportBackground";
  String changeBackgroundKey = "changebackground";
  String writeAutostartKey = "writeautostart";
  String showAnimationControllerKey = "showanimationcontroller";
  String proveEqualityKey = "proveequality";
  String useMagicScriptsKey = "usemagicscripts";
  String realGravityKey = "realgravity";
  String storeDefaultsKey = "storedefaults";
  String textSizeKey = "textsize";
  String springSpeedKey = "spring.speed";
  String visageGraphAlgorithmKey = "visage.graphalgorithm";
  String antialiasingKey = "antialiasing";
  /**
   * Each precision key has an .int twin with the same stem, for example precision.angle and
   * precision.angle.int.
   */
  String precisionMeasureKey = "precision.measure";
  String precisionAngleKey = "precision.angle";
  String precisionFormulaKey = "precision.formula";
  String precisionMeasureIntKey = "precision.measure.int";
  String precisionAngleIntKey = "precision.angle.int";
  String precisionFormulaIntKey = "precision.formula.int";
  String eulerTourWaitCycleKey = "eulertour.waitcycle";
  String textBorderKey = "textborder";
  String textMinWidthKey = "text.minwidth";
  String eulerTourSequenceLabelKey = "eulertour.sequencelabel";
  String textButtonKey = "textbutton";
  String textToggleKey = "texttoggle";
  String buttonScriptKey = "button.script";
  String gaextWeightKey = "gaext.weight";
  String gaextCapacityKey = "gaext.capacity";
  String textTextKey = "text.text";
  String angleMarkFullCircleKey = "anglemark.fullcircle";
  String angleMarkSpecialRectKey = "anglemark.specialrect";
  String angleModuloKey = "anglemodulo";
  /**
   * printscale follows the same pattern, with printscale.int as its twin.
   */
  String printScaleKey = "printscale";
  String printScaleIntKey = "printscale.int";
  String darkenDependentKey = "darkenDependent";
  /**
   * exercise.step keys nest one level below exercise., beside exercise.name and exercise.message;
   * exercise.step.getSelection and exercise.step.setSelection are the only exercise keys with a
   * capital letter.
   */
  String exerciseStepNameKey = "exercise.step.name";
  String exerciseStepDelayKey = "exercise.step.delay";
  String exerciseStepDelayMessageKey = "exercise.step.delaymessage";
  String exerciseStepHintMessageKey = "exercise.step.hintmessage";
  String exerciseStepSuccessMessageKey = "exercise.step.successmessage";
  String exerciseStepMessageKey = "exercise.step.message";
  String exerciseStepIsSolutionKey = "exercise.step.issolution";
  String exerciseStepGetSelectionKey = "exercise.step.getSelection";
  String exerciseStepSetSelectionKey = "exercise.step.setSelection";
  String exerciseNameKey = "exercise.name";
  String exerciseMessageKey = "exercise.message";
  String exerciseStepInputToActivateKey = "exercise.step.inputtoactivate";
  String exerciseStepInputToHintKey = "exercise.step.inputtohint";
  String exerciseGetElementsKey = "exercise.getelements";
  String exerciseSetElementsKey = "exercise.setelements";
  String exerciseScriptHintKey = "exercise.script.hint";
  String exerciseScriptTestKey = "exercise.script.test";
  String exerciseScriptCompletionKey = "exercise.script.completion";
  String isVisibleKey = "isvisible";
  String printNameKey = "printname";
  /**
   * Same string as textSizeKey.
   */
  String textSizeAltKey = "textsize";
  String textBoldKey = "textbold";
  String textItalicsKey = "textitalics";
  /**
   * The text font keys have default counterparts below: text.fontfamily pairs with
   * default.text.fontfamily, and textbold and textitalics pair with default.text.bold and
   * default.text.italics.
   */
  String textFontFamilyKey = "text.fontfamily";
  String defaultTextSizeKey = "default.text.size";
  String defaultTextFontFamilyKey = "default.text.fontfamily";
  String defaultTextBoldKey = "default.text.bold";
  String defaultTextItalicsKey = "default.text.italics";
  String backgroundImageKey = "backgroundimage";
  String pointImageKey = "point.image";
  String pointImageRotationKey = "point.image.rotation";
  String blogIdKey = "blog.id";
  String blogUserKey = "blog.user";
  String blogPasswordKey = "blog.password";
  String euclideanPortScaleKey = "euclideanport.scale";
  String blogUrlKey = "blog.url";
  String lineImageKey = "line.image";
  String lineImageScaleModeKey = "line.image.scalemode";
  String bouncerScriptKey = "bouncer.script";
  String angleMarkSizeKey = "anglemark.size";
  /**
   * alpha and fillalpha each have a default. counterpart two lines below.
   */
  String alphaKey = "alpha";
  String fillAlphaKey = "fillalpha";
  String defaultAlphaKey = "default.alpha";
  String defaultFillAlphaKey = "default.fillalpha";
  String planeKey = "plane";
  String sphericalPortLayerStyleKey = "shpericalport.layerstyle";
  String multiSelectEnabledKey = "multiselect.enabled";
  /**
   * The four drm.userkey keys differ only in their final letter: y, p, q and g.
   */
  String drmOwnerKey = "drm.owner";
  String drmCopyrightKey = "drm.copyright";
  String drmChangeFlagKey = "drm.changeflag";
  String drmCommercialKey = "drm.commercial";
  String drmShowInAppletKey = "drm.showinapplet";
  String drmProtectedKey = "drm.protected";
  String drmProtectScriptsKey = "drm.protect.scripts";
  String drmUserKeyYKey = "drm.userkey.y";
  String drmUserKeyPKey = "drm.userkey.p";
  String drmUserKeyQKey = "drm.userkey.q";
  String drmUserKeyGKey = "drm.userkey.g";

  /**
   * Same string as exerciseStepInputToActivateKey.
   */
  String exerciseStepInputToActivateAltKey = "exercise.step.inputtoactivate";
  /**
   * point.image.media and line.image.media extend the point.image and line.image keys above with a
   * .media suffix.
   */
  String pointImageMediaKey = "point.image.media";
  String portBackgroundMediaKey = "port.background.media";
  String lineImageMediaKey = "line.image.media";

  /**
   * One key per colour channel for the main colour and the fill colour; color. lists blue before
   * green and fillcolor. lists green before blue, which has no effect, since each key is used by
   * name.
   */
  String colorRedKey = "color.red";
  String colorBlueKey = "color.blue";
  String colorGreenKey = "color.green";
  String fillColorRedKey = "fillcolor.red";
  String fillColorGreenKey = "fillcolor.green";
  String fillColorBlueKey = "fillcolor.blue";
  /**
   * Two coordinate keys, origin.x and origin.y, under the euclideanport. prefix.
   */
  String euclideanPortOriginXKey = "euclideanport.origin.x";
  String euclideanPortOriginYKey = "euclideanport.origin.y";

  String protectedKey = "protected";
  String dashTypeKey = "dashType";
  String exerciseElementKey = "exerciseelement";
  /**
   * The tuio. keys form one group; physics.speed sits among them but carries the physics. prefix.
   */
  String tuioSupportKey = "tuio.support";
  String tuioCreateKey = "tuio.create";
  String tuioFrontmostKey = "tuio.frontmost";
  String physicsSpeedKey = "physics.speed";
  String tuioSuppressMouseKey = "tuio.suppressmouse";
  String leapSupportKey = "leap.support";
  String metadataPreTextKey = "metadata.pretext";
  String metadataPostTextKey = "metadata.posttext";
  String metadataHumanNameKey = "metadata.humanname";
  
  String widgetModeKey = "widgetmode";
  String cindyScriptVersionKey = "cindyscript.version";
}
