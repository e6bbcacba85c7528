/* Stand-in for the 3D convex hull library that an exported page with locked input loads. The
 * page's own script (Cindy.js) does not call it; it is shipped so that the page finds the file. */
