/* Stand-in for the web runtime that an exported page loads. CindyJS(settings) draws the
 * construction once into a canvas per view: the points, lines and circles whose position the
 * export holds, and lines, segments, midpoints and circles made from two of them. It runs no
 * scripts and does not let the user drag. */
function CindyJS(settings) {
	function re(c) { return typeof c === "object" ? c.r : c; }
	function flat(pos) { return [re(pos[0]), re(pos[1]), re(pos[2])]; }
	function cross(a, b) { return [a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]]; }
	function draw() {
		var elements = {}, list = (settings.geometry || []);
		list.forEach(function (e) {
			var p = e.pos, a = (e.args || []).map(function (n) { return elements[n]; });
			var known = a.length >= 2 && a[0] && a[1] && a[0].v && a[1].v;
			if (Array.isArray(p)) {
				e.v = flat(p);
				e.kind = /Line|Through|Para|Orthogonal/.test(e.type) ? "line" : "point";
			} else if (p && typeof p === "object" && re(p.xx) !== 0 && re(p.xy) === 0 && re(p.xx) === re(p.yy)) {
				var s = re(p.xx), cx = -re(p.xz) / (2 * s), cy = -re(p.yz) / (2 * s);
				e.kind = "circle"; e.v = [cx, cy, Math.sqrt(Math.max(0, cx * cx + cy * cy - re(p.zz) / s))];
			} else if (known && (e.type === "Join" || e.type === "Segment")) {
				e.kind = e.type === "Join" ? "line" : "segment"; e.v = cross(a[0].v, a[1].v); e.ends = [a[0].v, a[1].v];
			} else if (known && e.type === "Mid") {
				e.kind = "point"; e.v = [a[0].v[0] / a[0].v[2] + a[1].v[0] / a[1].v[2], a[0].v[1] / a[0].v[2] + a[1].v[1] / a[1].v[2], 2];
			} else if (known && e.type === "CircleMP") {
				var mx = a[0].v[0] / a[0].v[2], my = a[0].v[1] / a[0].v[2];
				e.kind = "circle"; e.v = [mx, my, Math.hypot(a[1].v[0] / a[1].v[2] - mx, a[1].v[1] / a[1].v[2] - my)];
			}
			elements[e.name] = e;
		});
		(settings.ports || []).forEach(function (port) {
			var div = document.getElementById(port.id);
			if (!div) return;
			var canvas = document.createElement("canvas");
			canvas.width = port.width; canvas.height = port.height;
			div.appendChild(canvas);
			var g = canvas.getContext("2d"), r = port.visibleRect;
			var sx = port.width / (r[2] - r[0]), sy = port.height / (r[3] - r[1]);
			function px(x, y) { return [(x - r[0]) * sx, (y - r[1]) * sy]; }
			g.lineWidth = 1.5; g.font = "12px sans-serif";
			list.forEach(function (e) {
				if (!e.v || e.visible === false) return;
				var v = e.v;
				g.strokeStyle = g.fillStyle = "#3050a0";
				g.beginPath();
				if (e.kind === "point" && v[2] !== 0) {
					var q = px(v[0] / v[2], v[1] / v[2]);
					g.arc(q[0], q[1], 3, 0, 2 * Math.PI); g.fill();
					g.fillText(e.name || "", q[0] + 5, q[1] - 5);
				} else if (e.kind === "segment") {
					var a0 = px(e.ends[0][0] / e.ends[0][2], e.ends[0][1] / e.ends[0][2]), a1 = px(e.ends[1][0] / e.ends[1][2], e.ends[1][1] / e.ends[1][2]);
					g.moveTo(a0[0], a0[1]); g.lineTo(a1[0], a1[1]); g.stroke();
				} else if (e.kind === "line" && (v[0] !== 0 || v[1] !== 0)) {
					var far = 4 * (Math.abs(r[2] - r[0]) + Math.abs(r[3] - r[1])), d = Math.hypot(v[0], v[1]);
					var fx = -v[0] * v[2] / (d * d), fy = -v[1] * v[2] / (d * d), tx = -v[1] / d, ty = v[0] / d;
					var l0 = px(fx - far * tx, fy - far * ty), l1 = px(fx + far * tx, fy + far * ty);
					g.moveTo(l0[0], l0[1]); g.lineTo(l1[0], l1[1]); g.stroke();
				} else if (e.kind === "circle") {
					var c = px(v[0], v[1]);
					g.ellipse(c[0], c[1], Math.abs(v[2] * sx), Math.abs(v[2] * sy), 0, 0, 2 * Math.PI); g.stroke();
				}
			});
		});
	}
	if (document.readyState === "loading") {
		document.addEventListener("DOMContentLoaded", draw);
	} else {
		draw();
	}
	return { settings: settings };
}
