/* The mraid object of the ad's page. MraidUtils injects this file as a javascript: URL, so it
   holds block comments only. The SDK sets the state, sizes, tilt, volume and density and fires
   the events; the ad's calls go to the app through the mraid_bridge interface. */
var mraid = (function() {
	var STATES = ['loading', 'hidden', 'default', 'expanded', 'resized'];
	var state = 0, listeners = {}, tilt = {x: 0, y: 0, z: 0}, size = {width: 0, height: 0}, volume = 0, density = 1;
	var bridge = window.mraid_bridge;
	var fire = function(name, args) {
		(listeners[name] || []).slice().forEach(function(listener) { listener.apply(null, args); });
	};
	return {
		getVersion: function() { return '2.0'; },
		getState: function() { return STATES[state]; },
		getTilt: function() { return tilt; },
		getMaxSize: function() { return size; },
		getVolume: function() { return volume; },
		getDensity: function() { return density; },
		addEventListener: function(name, listener) {
			(listeners[name] = listeners[name] || []).push(listener);
			if (name == 'tiltChange') { bridge.addedTiltEvenetListener(); }
		},
		removeEventListener: function(name, listener) {
			listeners[name] = (listeners[name] || []).filter(function(l) { return listener && l !== listener; });
		},
		open: function(url) { bridge.open(url, 'true', ''); },
		close: function() { bridge.close(); },
		expand: function() { bridge.expand(); },
		useCustomClose: function(flag) { bridge.useCustomClose(String(flag)); },
		setExpandProperties: function(p) {
			bridge.setExpandProperties(String(p.width), String(p.height), String(!!p.useCustomClose), String(!!p.isModal), String(!!p.lockOrientation));
		},
		setState: function(newState) {
			var changed = newState != state;
			state = newState;
			if (changed) { fire('stateChange', [STATES[state]]); }
		},
		fireEvent: function(name) {
			var args = { tiltChange: [tilt.x, tilt.y, tilt.z], volumeChange: [volume] }[name] || [];
			fire(name, args);
		},
		setTiltValues: function(x, y, z) { tilt = {x: +x, y: +y, z: +z}; },
		setAbsoluteSize: function(width, height) { size = {width: +width, height: +height}; },
		setVolumeValue: function(value) { volume = +value; },
		setDensity: function(value) { density = +value; },
		hideCustomControls: function() { fire('hideCustomControls', []); }
	};
})();
