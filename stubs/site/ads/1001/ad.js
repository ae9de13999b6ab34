Logger.Log("ad 1001 loaded in " + "zone");
